/*
 * CallSpec that also carries the Builder whose callback ApiCall invokes when it runs.
 */
package app.rpc;

public final class ConfiguredCall extends CallSpec {
	public final Builder spec;

	public ConfiguredCall(Builder spec, e6.d_2[] features, boolean autoResolve, int featureCount) {
        super(features, autoResolve, featureCount);
        this.spec = spec;
    }
}
