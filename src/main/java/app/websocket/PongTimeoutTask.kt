package app.websocket

import exception.ApiError

/**
 * Run on the client's executor when a pong did not come: the socket with websocketId is given up
 * as failed (error) and closed.
 */
internal class PongTimeoutTask(
    private val client: WebSocketClientImpl,
    private val websocketId: String,
    private val wasConnected: Boolean,
    private val closeCode: Int?,
    private val error: ApiError,
) : Runnable {
    override fun run() {
        client.fail(websocketId, wasConnected, error, closeCode)
    }
}
