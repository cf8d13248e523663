// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// a flag group under its shortened name; i.a holds the group's flags (ue_2) as its value a.
package com.google.android.gms.internal.measurement;

public final class te_2 {

    public static final te_2 i = new te_2();

    public final zc_2.Instance a = new zc_2.Instance(new ue_2());
}
