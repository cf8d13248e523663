// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// a flag group under its shortened name; i.a holds the group's flags (ad_2) as its value a.
package com.google.android.gms.internal.measurement;

public final class zc_2 {

    public static final zc_2 i = new zc_2();

    public final Instance a = new Instance(new ad_2());

    /** A supplier of one fixed value. */
    public static final class Instance {
        public final Object a;

        Instance(Object a) {
            this.a = a;
        }
    }
}
