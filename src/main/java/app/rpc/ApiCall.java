/*
 * Runs one configured remote call against a connected client and routes its outcome into a task
 * completion source. execute passes the client and the source to the spec's callback. A remote
 * failure becomes a status, which the exceptionMapper turns into an exception. A runtime failure
 * reaches the source unchanged. addStateListener registers the source with PendingResults so that
 * a later resolvePending can fail it.
 */
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class ApiCall extends TaskBase {
	public final i7.k_2 completionSource;
	public final ConfiguredCall call;
	public final ExceptionMapper exceptionMapper;

	public ApiCall(int type, ConfiguredCall call, i7.k_2 completionSource, a7.d_2 exceptionMapper) {
		super(type);
		this.completionSource = completionSource;
		this.call = call;
		this.exceptionMapper = exceptionMapper;
		// Type 2 calls may not ask for missing features to be auto-resolved, so the constructor
		// rejects that combination up front.
		if (type == 2 && this.call.autoResolve) {
			throw new IllegalArgumentException(
					"Best-effort write calls cannot pass methods that should auto-resolve missing features.");
		}
	}

	@Override
	public final void failWithStatus(Status status) {
		this.completionSource.c(this.exceptionMapper.getException(status));
	}

	@Override
	public final void failWithException(Exception exception) {
		this.completionSource.c(exception);
	}

	@Override
	public final void execute(ClientConnection connection) throws DeadObjectException {
		i7.k_2 source = this.completionSource;

		try {
			this.call.spec.callback.accept(connection.client, source);
		} catch (DeadObjectException e) {
			throw e;
		} catch (RemoteException e) {
			this.failWithStatus(ResultCallback.toStatus(e));
		} catch (RuntimeException e) {
			source.c(e);
		}

	}

	@Override
	public final void addStateListener(PendingResults results, boolean all) {
		results.taskListeners.put(this.completionSource, all);
		this.completionSource.a.b(new a8.d_2(results, this.completionSource));
	}

	@Override
	public final boolean shouldAutoResolve(ClientConnection connection) {
		return this.call.autoResolve;
	}

	@Override
	public final e6.d_2[] getRequiredFeatures(ClientConnection connection) {
		return this.call.features;
	}
}
