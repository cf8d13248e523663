/*
 * Client proxy that fetches the position over Binder.
 */
package ixradex;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class IxraDexProxy extends BaseProxy implements IxraDex {
    public IxraDexProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        // Sends code 4 with an empty request. A leading int of 0 in the reply yields null;
        // otherwise a LatLng follows it.
        Parcel reply = this.transact(this.newRequest(), 4);
        LatLng position = reply.readInt() == 0 ? null : LatLng.CREATOR.createFromParcel(reply);
        reply.recycle();
        return position;
    }
}
