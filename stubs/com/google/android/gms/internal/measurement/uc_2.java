// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// the flags of the group tc_2, under their shortened name. No flag service runs here: switches off.
package com.google.android.gms.internal.measurement;

public final class uc_2 {
    public boolean zza() { return false; }
}
