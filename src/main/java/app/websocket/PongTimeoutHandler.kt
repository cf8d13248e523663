/*
 * Turns a pong timeout, reported as an ApiError, into a ChatPingPongTimeoutException and queues a
 * PongTimeoutTask for it on the connection's executor. The socket's key is looked up in
 * connection.webSocketIds under the current webSocket. If there is no socket or no key, the
 * timeout is only logged and no task runs.
 */
package app.websocket

import exception.ApiError
import app.error.ChatPingPongTimeoutException as PingPongTimeoutException
import logging.Logger

internal class PongTimeoutHandler(val connection: WebSocketClientImpl) : (ApiError) -> Unit {
    override fun invoke(e: ApiError) {
        val webSocketKey = connection.webSocket?.let { connection.webSocketIds[it] }
        if (webSocketKey == null) {
            Logger.log("onPongTimedOut(webSocket: ${connection.webSocket}). Cannot find the webSocket ID.")
        } else {
            // The disconnected flag is read here, on the calling thread, so the task receives its
            // value from the moment the timeout was handled.
            val isConnected = !connection.disconnected.get()
            val message = "Pong timed out. Server is unreachable because pong timed out by $e"
            val ex = PingPongTimeoutException(
                message = message,
                code = 800120,
                stackTraceBy = e,
            )

            connection.executor.execute(
                PongTimeoutTask(
                    connection,
                    webSocketKey,
                    isConnected,
                    null,
                    ex,
                ),
            )
        }
    }
}
