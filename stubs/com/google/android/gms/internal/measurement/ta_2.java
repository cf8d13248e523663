// Stand-in for Play services measurement (com.google.android.gms:play-services-measurement-impl):
// the lite-protobuf runtime's schema info of one message class, under its shortened name.
package com.google.android.gms.internal.measurement;

public interface ta_2 {
}
