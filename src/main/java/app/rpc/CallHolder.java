/*
 * Mutable holder for a result holder, a listener, an attempt counter and a client.
 */
package app.rpc;

public final class CallHolder<A, L> {
	public DisconnectRequest resultHolder;
	public u6.d_2 listener;

	public int attemptCount;

	public df.u_2 client;
}
