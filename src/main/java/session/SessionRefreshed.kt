/*
 * Successful refresh result with a firstRefresh flag. Equality uses only the flag, and the hash
 * maps true to 1 and false to 0.
 */
package session

internal class SessionRefreshed(
  val firstRefresh: Boolean
) : SessionRefreshResult() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionRefreshed) return false

    if (firstRefresh != other.firstRefresh) return false

    return true
  }

  override fun hashCode(): Int {
    return if (firstRefresh) 1 else 0
  }

  override fun toString(): String {
    return "SessionRefreshed(firstRefresh=$firstRefresh)"
  }
}
