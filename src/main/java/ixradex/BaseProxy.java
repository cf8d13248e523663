/*
 * Client side of a Binder interface. newRequest starts a parcel with the interface token. transact
 * and transactOneway send it under a call code, check the reply for a remote exception and recycle
 * the request.
 */
package ixradex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    public final String descriptor;
    public final IBinder binder;

    public BaseProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    /**
     * The returned reply belongs to the caller, who must recycle it; here it is recycled only when
     * readException throws.
     */
    public final Parcel transact(Parcel request, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, request, reply, 0);
            reply.readException();
        }
        catch(RuntimeException exception) {
            reply.recycle();
            throw exception;
        }
        finally {
            request.recycle();
        }

        return reply;
    }

    public final Parcel newRequest() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    // Sends the request and discards the reply once its exception status is checked.
    public final void transactOneway(Parcel request, int code) throws RemoteException {
        // Both parcels are recycled on every path, so callers must not touch the request
        // afterwards.
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, request, reply, 0);
            reply.readException();
        }
        finally {
            request.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
