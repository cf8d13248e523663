/*
 * Binder interface that converts a LatLng into a point, returned as an IObjectWrapper from a
 * remote call.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IMapProjection extends IInterface {
    IObjectWrapper latLngToPoint(LatLng latLng) throws RemoteException;
}
