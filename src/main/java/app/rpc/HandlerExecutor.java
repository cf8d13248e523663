package app.rpc;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Simple Executor that delegates work to a Handler.
 */
public final class HandlerExecutor implements Executor {
	public final Handler handler;

	public HandlerExecutor(android.os.Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void execute(Runnable runnable) {
		// Runs the task later on the handler's looper thread, never inline.
		this.handler.post(runnable);
	}
}
