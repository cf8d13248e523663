/*
 * Failed refresh result carrying an ApiError. Equality and hash use only that error, so failures
 * with equal errors compare equal.
 */
package session

import exception.ApiError

internal class SessionRefreshError(
  val error: ApiError
) : SessionRefreshResult() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionRefreshError) return false

    if (error != other.error) return false

    return true
  }

  override fun hashCode(): Int {
    return error.hashCode()
  }

  override fun toString(): String {
    return "SessionRefreshError(error=$error)"
  }
}
