/*
 * Replaces the owner's state manager with a fresh one and starts it connecting. When invoked, it
 * releases the old manager's socket and executor, builds a new manager from the stored user id,
 * token and URL, installs it on the owner and passes the connectAsync outcome to callback.
 */
package chat.connection

import app.connect.LocalCachingCallback
import connection.ConnectionManager as ConnectionStateManager
import logging.Logger

internal class ReconnectAction(
    private val stateManager: ConnectionStateManager,
    private val owner: ConnectionManager,
    private val userId: String,
    private val accessToken: String,
    private val customUrl: String,
    private val requestId: String,
    private val callback: LocalCachingCallback
) : () -> Unit {

    override fun invoke() {
        // Tear down the previous state manager before a new one takes its place.
        Logger.debug("ConnectionStateManager destroy called")
        val webSocketClient = stateManager.wsClient
        webSocketClient.removeListener(stateManager.socketListener)
        webSocketClient.release()
        stateManager.eventExecutor.shutdown()

        val newStateManager = owner.createStateManager(userId, accessToken, customUrl)
        // Installed before connectAsync starts, so isOpen and getSessionInfo already see the new
        // manager while it connects.
        owner.connectionStateManager = newStateManager
        newStateManager.connectAsync(requestId) { user, apiError ->
            callback.invoke(user, apiError)
        }
    }
}
