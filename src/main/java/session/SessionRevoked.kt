/*
 * Result that carries the ApiError for a revoked session; two results are equal when their errors
 * are equal, and the hash comes from the error.
 */
package session

import exception.ApiError

internal class SessionRevoked(
    val error: ApiError
) : SessionRefreshResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionRevoked) return false

        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun toString(): String {
        return "SessionRevoked(error=$error)"
    }
}
