package connection

import app.error.ApiError
import app.log.Logger
import app.socket.WebSocketEventPayload
import app.websocket.ConnectionListener
import com.google.android.gms.internal.measurement.r8_2
import com.cyvavik.umovandroid.component.ComponentTaskRunnable
import com.cyvavik.umovandroid.service.DeferredTaskRunnable

/**
 * Apart from onMessage, each callback first compares its id with webSocketId and drops stale
 * sockets' events. A null id matches only while webSocketId is also null.
 */
class SocketListener(val connectionManager: ConnectionManager) :
    ConnectionListener {

    /**
     * Payloads are ignored.
     */
    override fun onMessage(userId: String?, payload: String) {

    }

    override fun onReconnect(userId: String?, slot: Boolean, authToken: ApiError?, switched: Int) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onClosed() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        // Close handling is queued only when slot is true.
        if (slot) {
            r8_2.g(
                connectionManager.eventExecutor,
                ConnectionClosedTask(connectionManager, switched)
            )
        }
    }

    override fun onAck(userId: String?, session: WebSocketEventPayload?) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onOpened() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        r8_2.g(connectionManager.eventExecutor, ComponentTaskRunnable(1, connectionManager, session))
    }


    override fun onResult(userId: String?, client: Boolean, app: WebSocketEventPayload?, metricCollector: ApiError?) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onError() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        // The result is forwarded only when client is true.
        if (client) {
            r8_2.g(connectionManager.eventExecutor, DeferredTaskRunnable(1, metricCollector, connectionManager, app))
        }

    }


}
