// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// the flags of the group we_2, under their shortened name. No flag service runs here: switches off.
package com.google.android.gms.internal.measurement;

public final class xe_2 {
    public boolean a() { return false; }
}
