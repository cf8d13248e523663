/*
 * Callback that sends a request to a remote client and may throw RemoteException.
 */
package app.rpc;

import android.os.RemoteException;

public interface RemoteConsumer<T, U> {

    void accept(T client, U callback) throws RemoteException;

}
