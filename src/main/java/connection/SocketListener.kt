/*
 * Turns web socket callbacks into ConnectionManager state events. Each callback first compares its
 * id with the manager's webSocketId and returns after a verbose log on mismatch, so a replaced
 * socket's events are dropped. Accepted events are posted to eventExecutor, where the handler of
 * the state current at run time is invoked. onMessage ignores its input.
 */
package connection

import exception.ApiError
import logging.Logger
import chat.connection.DnsResolutionState
import app.websocket.ConnectionListener
import com.google.android.gms.internal.measurement.ExecutorHelpers

internal class SocketListener(val connectionManager: ConnectionManager) :
    ConnectionListener {

    override fun onMessage(userId: String, payload: String) {

    }

    override fun onReconnect(userId: String?, slot: Boolean, authToken: ApiError?, switched: Int) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onClosed() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        // Nothing is forwarded when slot is false, even for the current socket.
        if (slot) {
            ExecutorHelpers.executeIfEnabled(
                connectionManager.eventExecutor,
                Runnable { connectionManager.stateRef.get().onWebSocketClosed(connectionManager, switched) }
            )
        }
    }

    override fun onAck(userId: String, session: DnsResolutionState) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onOpened() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        ExecutorHelpers.executeIfEnabled(connectionManager.eventExecutor) { connectionManager.stateRef.get().onWebSocketOpened(connectionManager, session) }
    }


    override fun onResult(userId: String, client: Boolean, app: DnsResolutionState, metricCollector: ApiError?) {
        if (connectionManager.webSocketId != userId) {
            Logger.verbose("onError() discarded because webSocketId is different. (current: ${connectionManager.webSocketId}, triggered: $userId)")
            return
        }
        // Nothing is forwarded when client is false.
        if (client) {
            ExecutorHelpers.executeIfEnabled(connectionManager.eventExecutor) {
                // A null error is replaced by an ApiError with code 800210, so the state handler
                // always receives a non-null error.
                connectionManager.stateRef.get().onWebSocketFailed(connectionManager, app, metricCollector ?: ApiError("WebSocket failed", code = 800210))
            }
        }

    }


}
