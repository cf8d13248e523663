package app.rpc;

import android.os.Handler;

/**
 * Dispatches background state events to the appropriate location on the next tick.
 */
public final class BackgroundListener implements BackgroundMonitor.Listener {
	public final ClientManager owner;

	public BackgroundListener(ClientManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onBackgroundStateChanged(boolean inBackground) {
		Handler handler = this.owner.handler;
		// Message what 1 carries the boolean as obj to the manager's handler thread.
		handler.sendMessage(handler.obtainMessage(1, inBackground));
	}
}
