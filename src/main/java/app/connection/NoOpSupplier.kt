/*
 * Does nothing when invoked, and serves as ConnectionClient's default stateFactory.
 */
package app.connection

internal object NoOpSupplier : () -> Unit {
  override fun invoke() {
    // Do nothing
  }
}
