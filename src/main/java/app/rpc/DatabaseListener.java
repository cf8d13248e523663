/*
 * Pairs an owner with a latch object. onDatabaseCompleted logs a message and counts the latch
 * down, so latch must be a CountDownLatch whenever that method runs.
 */
package app.rpc;

import android.app.AlertDialog;

import java.util.concurrent.CountDownLatch;

public final class DatabaseListener {

	public final Object latch;
	public final Object owner;

	public DatabaseListener(Runnable task, AlertDialog dialog) {
		this.latch = task;
		this.owner = dialog;
	}

	public void onDatabaseCompleted() {
		logging.Logger.d(">> SendbirdChat database onCompleted");
		((CountDownLatch) this.latch).countDown();
	}

	/**
	 * Both fields are untyped; only onDatabaseCompleted() casts latch.
	 */
	public DatabaseListener(Object owner, Object latch) {
		this.owner = owner;
		this.latch = latch;
	}
}
