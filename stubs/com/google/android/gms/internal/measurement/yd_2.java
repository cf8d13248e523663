// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// one group of the SDK's remote flags, under its shortened name. i.get() gives the group's flags.
// No flag service runs here, so every flag reads as unset: switches off.
package com.google.android.gms.internal.measurement;

public final class yd_2 {

    public static final yd_2 i = new yd_2();

    private final Flags flags = new Flags();

    public Flags get() {
        return flags;
    }

    public static final class Flags {
        public boolean e() { return false; }
        public boolean zzh() { return false; }
    }
}
