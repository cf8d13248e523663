package app.connection

import session.SessionRefreshResult
import java.util.concurrent.Future

/**
 * The session key of the logged-in user and its renewal (session.SessionManagerImpl).
 */
internal interface SessionManager {
    /** The current session key, or null when there is no session. */
    val sessionKey: String?

    fun hasSession(): Boolean

    /** Renews the session after the server answered with the error code; null when it cannot. */
    fun refreshSession(code: Int): Future<SessionRefreshResult>?
}
