// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// the lite-protobuf runtime's message-info factory, under its shortened name: whether it knows a
// message class (c) and the schema info of that class (d).
package com.google.android.gms.internal.measurement;

public interface ua_2 {
    boolean c(Class cls);

    ta_2 d(Class cls);
}
