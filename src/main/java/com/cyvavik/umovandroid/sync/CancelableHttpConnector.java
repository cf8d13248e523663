/*
 * Runs an HttpConnector request on a background thread while the calling thread polls every 250 ms
 * until the request finishes or another thread calls cancel(). On cancel, connect returns a result
 * marked unsuccessful and canceled instead of the connector's own result. Each instance allows one
 * connect call, and a second call throws IllegalStateException. connectWithoutThread calls the
 * connector directly on the caller's thread, with neither the one-use check nor cancellation.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

public class CancelableHttpConnector {

	private boolean canceled = false;

	/**
	 * Volatile so the polling loop in waitThread sees writes made by the connection thread and by
	 * cancel().
	 */
	private volatile boolean finished = false;

	private final HttpConnector connector;

	private boolean executed;

	public CancelableHttpConnector(Context context) {
		this.connector = new HttpConnector(context);
	}

	private void checkAlreadyExecuted() {

		if (this.executed)
			throw new IllegalStateException(
					"CancelableHttpConnector was already used, create a new instance to use it again.");

		this.executed = true;
	}

	private HttpConnectorResult createCanceledResult() {

		HttpConnectorResult result = new HttpConnectorResult();
		result.setSuccess(false);
		result.setCanceled(true);

		return result;
	}

	public void addRequestProperty(String key, String value) {
		this.connector.addRequestProperty(key, value);
	}

	public synchronized void cancel() {

		// A cancel that arrives after the request completed is ignored, so connect still returns
		// the real result.
		if (!this.finished) {
			this.canceled = true;
			this.finished = true;
		}

	}

	public HttpConnectorResult connect(final String host, final String subUrl, final int port, final int connectTimeoutSeconds,
									   final boolean isHttps) {
		this.checkAlreadyExecuted();

		// Starts connection thread
		new Thread() {

			@Override
			public void run() {
				connector.connect(host, subUrl, port, connectTimeoutSeconds, isHttps);
				// Locks the outer instance so this write cannot interleave with the check-then-set
				// in cancel().
				synchronized (CancelableHttpConnector.this) {
					finished = true;
				}

			}

		}.start();

		// Blocks the caller, so cancel must come from another thread; canceling only ends this
		// wait and does not stop the background request.
		this.waitThread();

		if (this.canceled)
			return this.createCanceledResult();
		else
			return this.connector.getResult();
	}

	public HttpConnectorResult connectWithoutThread(final String host, final String subUrl, final int port,
													final int connectTimeoutSeconds, final boolean isHttps) {

		return this.connector.connect(host, subUrl, port, connectTimeoutSeconds,
				isHttps);

	}

	public void setEncoding(String encoding) {
		this.connector.setEncoding(encoding);
	}

	private void waitThread() {

		while (!this.finished)
			try {
				// A finish or cancel is noticed up to 250 ms late.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

	}

}
