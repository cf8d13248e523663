/*
 * CallBase that keeps a CallHolder; the key argument is not stored.
 */
package app.rpc;

public final class CallWrapper extends CallBase {

	public final CallHolder holder;

	public CallWrapper(CallHolder holder, DisconnectRequest.Key key) {
		this.holder = holder;
	}
}
