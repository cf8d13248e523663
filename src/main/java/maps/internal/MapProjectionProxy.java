/*
 * Client side of IMapProjection: latLngToPoint packs the LatLng and a fixed float into a BaseProxy
 * request, sends it as transaction 9 and unwraps the binder in the reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import ixradex.BaseProxy;
import ixradex.ParcelUtils;

import wrapper.ObjectWrapper;

public final class MapProjectionProxy extends BaseProxy implements IMapProjection {
    public MapProjectionProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }

    @Override
    public final ObjectWrapper latLngToPoint(LatLng latLng) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelUtils.writeParcelable(newRequest, latLng);
        newRequest.writeFloat(15.0f);
        Parcel transact = transact(newRequest, 9);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(transact.readStrongBinder());
        // Recycled only after the binder has been read, because a recycled parcel must not be read
        // again.
        transact.recycle();
        return result;
    }
}
