/*
 * Holds a SessionManagerImpl reference, and its invoke has an empty body.
 */
package session

internal class SessionClearAction(
  private val manager: SessionManagerImpl
) : () -> Unit {
  override fun invoke() {
  }
}
