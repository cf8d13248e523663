// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// the flags of the group dc_2, under their shortened name. No flag service runs here: the string
// flag is empty.
package com.google.android.gms.internal.measurement;

public final class ec_2 {
    public String zza() { return ""; }
}
