/*
 * Type 4 call that undoes a ConnectCall registration. It takes the session stored under its key
 * out of the connection and runs that session's unregister call.
 */
package app.rpc;

import android.os.RemoteException;

public final class RemoveCall extends TaskCompletingCall {
	public final DisconnectRequest.Key callbackKey;

	public RemoveCall(DisconnectRequest.Key callbackKey, i7.k_2 completionSource) {
		super(4, completionSource);
		this.callbackKey = callbackKey;
	}

	@Override
	public final boolean shouldAutoResolve(ClientConnection connection) {
		// Auto-resolves only while a session is still registered under the key.
		return (ConnectSession) connection.registrations.get(this.callbackKey) != null;
	}

	@Override
	public final e6.d_2[] getRequiredFeatures(ClientConnection connection) {
		ConnectSession session = (ConnectSession) connection.registrations.get(this.callbackKey);
        return null;
	}

	@Override
	public final void doRemoteCall(ClientConnection connection) throws RemoteException {
		i7.k_2 source = this.completionSource;
		// remove both fetches and drops the entry, so a second RemoveCall with the same key takes
		// the else branch.
		ConnectSession session = (ConnectSession) connection.registrations.remove(this.callbackKey);
		if (session != null) {
			session.unregister.builder.unregisterCall.accept(connection.client, this.completionSource);
			DisconnectRequest holder = session.register.holder;
			// Clears the holder's listener and key so it no longer refers to the removed
			// registration.
			holder.listener = null;
			holder.key = null;
		} else {
			// With no registered session, the source completes with false instead of failing.
			source.d(false);
		}

	}

	@Override
	public final void addStateListener(PendingResults results, boolean all) {
	}
}
