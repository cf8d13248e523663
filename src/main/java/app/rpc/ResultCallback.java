/*
 * Abstract base for queued work on a client connection, tagged with an integer type. Subclasses do
 * the work in execute and report failures through the two fail methods.
 */
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback {
	public final int type;

	public ResultCallback(int type) {
		this.type = type;
	}

	public abstract void addStateListener(PendingResults results, boolean all);

	public abstract void failWithStatus(Status status);

	public abstract void failWithException(Exception exception);

	public abstract void execute(ClientConnection connection) throws DeadObjectException;

	/**
	 * Builds a status with code 19 and the message "SimpleName: message". For example, a
	 * RemoteException with message x gives "RemoteException: x", and a null message prints as
	 * "null".
	 */
	public static Status toStatus(RemoteException exception) {
		String name = exception.getClass().getSimpleName();
		String message = exception.getLocalizedMessage();
		return new Status(19, (new StringBuilder(name.length() + 2 + String.valueOf(message).length())).
				append(name).append(": ").append(message).toString(), null, null);
	}
}
