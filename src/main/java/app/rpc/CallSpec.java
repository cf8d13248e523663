/*
 * Immutable record of a call's required features, its auto-resolve flag and its feature count.
 * Builder gathers the same values plus the remote callback.
 */
package app.rpc;

public abstract class CallSpec<A, ResultT> {
	public final e6.d_2[] features;
	public final boolean autoResolve;
	public final int featureCount;

	public CallSpec(e6.d_2[] features, boolean autoResolve, int featureCount) {
		this.features = features;
		// Auto-resolve is forced off when features is null, so (null, true) stores false.
		this.autoResolve = features != null && autoResolve;
		this.featureCount = featureCount;
	}

	public static final class Builder<A, ResultT> {
		public RemoteConsumer callback;
		public boolean autoResolve;
		public e6.d_2[] features;
		public int featureCount;
	}
}
