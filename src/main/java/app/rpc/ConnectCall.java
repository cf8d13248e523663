/*
 * Type 3 call that registers a session's listener on the connected client. It then stores the
 * session under its key so that RemoveCall can find it later.
 */
package app.rpc;

import android.os.RemoteException;

public final class ConnectCall extends TaskCompletingCall {

	public final ConnectSession session;

	public ConnectCall(ConnectSession session, i7.k_2 completionSource) {
		super(3, completionSource);
		this.session = session;
	}

	@Override
	public final void doRemoteCall(ClientConnection connection) throws RemoteException {
		ResultCallbackHolder registration = this.session.register;
		registration.builder.registerCall.accept(connection.client, this.completionSource);
		// Only keyed registrations are recorded; with a null key the remote registration still
		// runs, but no map entry is made.
		DisconnectRequest.Key key = this.session.register.holder.key;
		if (key != null) {
			connection.registrations.put(key, this.session);
		}

	}

	@Override
	public final boolean shouldAutoResolve(ClientConnection connection) {
		// Always asks for auto-resolution and declares no required features.
		return true;
	}

	@Override
	public final e6.d_2[] getRequiredFeatures(ClientConnection connection) {
		return null;
	}

	/**
	 * Left empty, so PendingResults never tracks or fails this call's source.
	 */
	@Override
	public final void addStateListener(PendingResults results, boolean all) {
	}
}
