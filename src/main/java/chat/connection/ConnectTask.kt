/*
 * Performs one connect request. It resets the API host, then takes one of three paths. With no
 * state manager it creates one and connects. For the same user it reuses the current state
 * manager. For a different user it logs the current session out, handing the new user's details to
 * the task that runs after logout. The outcome reaches callback through a forwarder suited to
 * connectAsync.
 */
package chat.connection

import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.concurrent.Callable
import logging.Logger
import app.session.AuthUser
import connection.CloseReason
import connection.ConnectionParams
import app.prefs.LifecyclePrefs
import app.connect.LocalCachingCallback

internal class ConnectTask constructor(val client: ConnectionManager, val apiHost: String?, val connectId: String, val userId: String, val user: AuthUser?, val clearCallback: ClearCacheCallback?, val accessToken: String?, val domain: String?, val callback: LocalCachingCallback?) : Callable<Unit> {
    override fun call() {
        val client = client
        val context = client.context
        val connectId = connectId
        val userId = userId
        LifecyclePrefs.remove("KEY_CURRENT_API_HOST")
        client.config.setApiHost(if (apiHost != null) apiHost else ApiHosts.getDefaultApiHost(context.appId))

        val current = client.connectionStateManager
        Logger.d("[" + connectId + "] SendbirdChatMain connect with " + userId)
        if (current == null) {
            Logger.d("[" + connectId + "] No connected user")
            // With no state manager, a missing cached user or one with another id leads to
            // clearLocalData and then clearCallback, both before the new state manager is built.
            if (user == null || user.userId != userId) {
                Logger.d("[" + connectId + "] Had different user cache saved. clearing data")
                client.clearLocalData()
                clearCallback?.invoke()
            }
            val stateManager = client.createStateManager(userId, accessToken, domain)
            client.connectionStateManager = stateManager
            stateManager.connectAsync(connectId, callback?.let { ConnectResultForwarder(it) })
        } else {
            val currentUserId  = current.userId
            if (currentUserId  == userId) {
                Logger.d("[$connectId] Connect with same user $userId")
                // When domain is null, it is derived from the app id. The parameters are replaced
                // only when they differ, for example when the same user arrives with a new access
                // token.
                val connectionParams = ConnectionParams(accessToken, if (domain != null) domain else context.appId + ".sendbird.com")
                if (current.connectionParams != connectionParams) {
                    val stateManager2 = current
                    stateManager2.connectionParams = connectionParams
                }
                current.connectAsync(connectId, callback?.let { ResultForwarder(it) })
            } else {
                Logger.d("[$connectId] Connect with different user $currentUserId, $userId")
                val disconnectTask = ConnectTaskDisconnect(current, client, userId, accessToken, domain, connectId, callback)
                // For a different user, LogoutTask runs on the event executor and is given
                // ConnectTaskDisconnect, which carries the new user's id, token, domain and
                // callback. future.get blocks this task until that work completes, and nothing
                // waits when submitIfEnabled returns null.
                val future = ExecutorHelpers.submitIfEnabled(current.eventExecutor, LogoutTask(current, CloseReason.NORMAL, disconnectTask, 0))
                if (future != null) {
                    val awaitResult = future.get() as Unit
                }
            }
        }
    }
}
