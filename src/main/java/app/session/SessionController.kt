package app.session

import app.connection.SessionData

/**
 * The current user of the connection as the connection managers keep it (SessionManager): saved
 * on every login and restored from the local cache when the server cannot be reached.
 */
interface SessionController {
    /** Makes the cached user the current one; false when no user is cached. */
    fun restoreUserFromCache(): Boolean

    /** A login over the API (the app config answer). */
    fun saveLogin(sessionData: SessionData)

    /** A login over the socket (the LOGI answer). */
    fun save(session: SessionData)
}
