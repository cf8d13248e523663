package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import wrapper.ObjectWrapper;

public interface IMapProjection extends IInterface {
    /**
     * The result comes back wrapped for the binder, not as a plain point.
     */
    ObjectWrapper latLngToPoint(LatLng latLng) throws RemoteException;
}
