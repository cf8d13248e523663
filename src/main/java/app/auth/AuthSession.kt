/*
 * Exposes a session's token, an optional expiry time and a refresh operation.
 */
package app.auth

interface AuthSession {
    fun getToken(): String

    fun getExpiresAt(): Long?

    fun refresh()
}
