package chat.connection

import app.connect.LocalCachingCallback
import connection.ConnectionManager as ConnectionStateManager
import logging.Logger

/**
 * Runs after the previous user's state manager has logged out (ConnectTask, connect with another
 * user): drops that manager and connects the new user with a state manager of its own.
 */
internal class ConnectTaskDisconnect(
    private val previous: ConnectionStateManager,
    private val client: ConnectionManager,
    private val userId: String,
    private val accessToken: String?,
    private val domain: String?,
    private val connectId: String,
    private val callback: LocalCachingCallback?,
) : () -> Unit {
    override fun invoke() {
        Logger.debug("[$connectId] Disconnected ${previous.userId}, connecting $userId")
        client.handleLogout()
        val stateManager = client.createStateManager(userId, accessToken, domain)
        client.connectionStateManager = stateManager
        stateManager.connectAsync(connectId, callback?.let { ConnectResultForwarder(it) })
    }
}
