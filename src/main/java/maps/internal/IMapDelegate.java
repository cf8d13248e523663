/*
 * Binder interface for a map: it registers camera-change and info-window callbacks, sets and reads
 * the map type, and adds a tile overlay, returning a handle to it; every call may throw
 * RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import callback.CameraChangeCallback;

import ixradex.IxraDex;

import overlay.TileOptionsWrapper;

import wrapper.ObjectWrapper;

public interface IMapDelegate extends IInterface {

    void setCameraChangeListener(CameraChangeCallback cameraChangeListener) throws RemoteException;

    void setInfoWindowAdapter(ObjectWrapper infoWindowAdapter) throws RemoteException;

    void setMapType(int mapType) throws RemoteException;

    int getMapTypeId() throws RemoteException;

    IxraDex addTileOverlay(TileOptionsWrapper tileOptions) throws RemoteException;
}
