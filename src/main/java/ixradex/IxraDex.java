/*
 * Binder interface exposing one call that returns a LatLng position.
 */
package ixradex;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface IxraDex extends IInterface {
    public abstract LatLng getPosition() throws RemoteException;
}
