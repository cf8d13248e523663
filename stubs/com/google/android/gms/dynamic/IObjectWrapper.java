// Stand-in for Play services basement (com.google.android.gms.dynamic.IObjectWrapper): an object
// handed across the Play services binder boundary.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
