/*
 * Server side of a Binder interface. onTransact checks the interface token on user call codes,
 * lets Binder try system codes first, and hands the rest to dispatchRequest.
 */
package ixradex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {
    public BaseStub(String descriptor) {
        super();
        // Registering itself under the descriptor lets queryLocalInterface return this object to
        // callers in the same process.
        this.attachInterface(this, descriptor);
    }

    public boolean dispatchRequest(int code, Parcel data, Parcel reply) throws RemoteException {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder first.
        if(code > 16777215) {
            if(super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatchRequest(code, data, reply);
    }
}
