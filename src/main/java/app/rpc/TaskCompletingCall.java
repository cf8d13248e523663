/*
 * Base for calls that complete a task completion source. Subclasses implement doRemoteCall, and
 * execute turns its failures into failures of the source.
 */
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class TaskCompletingCall extends TaskBase {

    public final i7.k_2 completionSource;

    public TaskCompletingCall(int type, i7.k_2 completionSource) {
        super(type);
        this.completionSource = completionSource;
    }

    @Override
    public final void failWithStatus(Status status) {
        f6.b_2 exception = new f6.b_2(status);
        this.completionSource.c(exception);
    }

    @Override
    public final void failWithException(Exception exception) {
        this.completionSource.c(exception);
    }

    @Override
    public final void execute(ClientConnection connection) throws DeadObjectException {
        try {
           this.doRemoteCall(connection);
        } catch (DeadObjectException e) {
            this.failWithStatus(ResultCallback.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            // Other remote errors become status 19 through toStatus and reach the source wrapped
            // in f6.b_2.
            this.failWithStatus(ResultCallback.toStatus(e));
        } catch (RuntimeException e) {
            // Runtime exceptions go to the source unchanged.
            this.failWithException(e);
        }

    }

    public abstract void doRemoteCall(ClientConnection connection) throws RemoteException;
}
