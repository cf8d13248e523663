// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// one group of the SDK's remote flags, under its shortened name. i.get() gives the group's flags.
// No flag service runs here, so every flag reads as unset: numeric flags 0, switches off.
package com.google.android.gms.internal.measurement;

public final class kc_2 {

    public static final kc_2 i = new kc_2();

    private final Flags flags = new Flags();

    public Flags get() {
        return flags;
    }

    public static final class Flags {
        public boolean p0() { return false; }
        public long f() { return 0L; }
        public long l0() { return 0L; }
        public long L() { return 0L; }
        public boolean l() { return false; }
        public long h() { return 0L; }
        public long j0() { return 0L; }
        public boolean j() { return false; }
        public boolean N() { return false; }
        public boolean zzl() { return false; }
        public boolean zzi() { return false; }
        public long a0() { return 0L; }
        public long t() { return 0L; }
        public boolean m() { return false; }
        public boolean c0() { return false; }
        public long S() { return 0L; }
        public long o() { return 0L; }
        public long Z() { return 0L; }
        public boolean C() { return false; }
        public String r() { return ""; }
        public long k() { return 0L; }
        public boolean A() { return false; }
        public long b() { return 0L; }
        public boolean v() { return false; }
        public long n0() { return 0L; }
        public boolean K() { return false; }
        public long q() { return 0L; }
        public boolean f0() { return false; }
    }
}
