/*
 * Binder interface through which a map fragment forwards its lifecycle events, registers a
 * map-ready callback and gets its wrapped view; every call may throw RemoteException.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import callback.MapReadyCallback;

import wrapper.ObjectWrapper;

public interface IMapFragmentDelegate extends IInterface {
    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onCreate(Bundle bundle) throws RemoteException;

    void setOnMapReadyCallback(MapReadyCallback mapReadyCallback) throws RemoteException;

    ObjectWrapper getView() throws RemoteException;

    void onLowMemory() throws RemoteException;
}
