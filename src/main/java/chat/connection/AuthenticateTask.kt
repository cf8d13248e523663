/*
 * Runs one authentication request against the current login state. It first resets the API host,
 * then takes one of three paths: it starts a fresh authentication, reuses the existing login, or
 * replaces a feed-only session. Results reach the caller through callback, either directly here or
 * through handleAuthenticate.
 */
package chat.connection

import java.util.concurrent.Callable
import logging.Logger
import exception.ApiError
import app.session.AuthUser
import connection.CloseReason
import app.prefs.LifecyclePrefs
import app.connection.SessionConfig

internal class AuthenticateTask(
    val client: ConnectionManager,
    val apiHost: String?,
    val cachedUser: AuthUser?,
    val userId: String,
    val accessToken: String?,
    val callback: (AuthUser?, ApiError?) -> Unit) : Callable<Unit>{

    override fun call() {
        val client = client
        val sessionManager = client.sessionManager
        val userId = userId
        val config: SessionConfig = client.context
        Logger.d("++ current user=" + config.pendingLogin)

        // The stored host is cleared before anything else, and then the given host is applied, or
        // the app's default host when apiHost is null.
        LifecyclePrefs.remove("KEY_CURRENT_API_HOST")
        client.config.setApiHost(if (apiHost != null) apiHost else ApiHosts.getDefaultApiHost(config.appId))
        val currentUser = config.pendingLogin
        // When no login is pending, local data is wiped unless the cached user has this userId, so
        // data cached for another user is not carried over.
        if (currentUser == null) {
            if (cachedUser == null || cachedUser.userId != userId) {
                Logger.d("Had different user cache saved. clearing data")
                client.clearLocalData()
            }
            client.handleAuthenticate(userId, accessToken, callback)
        } else if (currentUser.userId == userId) {
            if (!sessionManager.hasFeedOnly()) {
                Logger.d("++ already authenticated with chat, so skip feed authentication")
                callback.invoke(currentUser, null as ApiError?)
            } else {
                client.handleAuthenticate(userId, accessToken, callback)
            }
        } else {
            // When a different user is logged in, a feed-only session is closed and then replaced.
            // A full session is refused with error 800220. Any failure reaches callback together
            // with the current user, and exceptions that are not ApiError are wrapped with code 0.
            try {
                Logger.d("++ isFeedSession=" + sessionManager.hasFeedOnly())
                if (sessionManager.hasFeedOnly()) {
                    client.deAuthenticateBlocking(CloseReason.NORMAL)
                    client.handleAuthenticate(userId, accessToken, callback)
                } else {
                    throw ApiError("already logged in as a different user. Call disconnect() first.", 800220)
                }
            } catch (exception: Exception) {
                Logger.d(if (exception is ApiError) exception.toString() else "unexpected exception while authenticate: " + exception)
                callback.invoke(currentUser, if (exception is ApiError) exception else ApiError(0, exception))
            }
        }
    }
}
