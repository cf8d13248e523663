package app.auth

import app.cache.runOnAppThread
import app.channel.listener.UserEventHandler
import app.chat.AuthTokenType
import app.chat.ChatManager
import java.util.concurrent.Callable

/**
 * A job of ChatManager's single-thread executor, chosen by kind; kind 1 authenticates userId with
 * apiToken over the chat connection and tells the handler on the app thread.
 */
internal class AuthManager(
    val handler: UserEventHandler,
    val userId: String,
    val nickname: String?,
    val authTokenType: AuthTokenType,
    val apiToken: String?,
    val kind: Int,
) : Callable<Unit> {
    override fun call() {
        when (kind) {
            1 -> {
                val context = ChatManager.getMainInstance(true).context
                context.core.getRequestQueue().reconnect(userId, apiToken, null, null) { authUser, e ->
                    // The user is the session's current user once authenticated, null on failure.
                    runOnAppThread(handler) { it.onResult(authUser?.let { context.getCurrentUser() }, e) }
                }
            }
        }
    }
}
