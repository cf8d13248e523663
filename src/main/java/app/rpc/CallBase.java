/*
 * Generic abstract base with no members, extended by CallWrapper.
 */
package app.rpc;

public abstract class CallBase<A, L> {
}
