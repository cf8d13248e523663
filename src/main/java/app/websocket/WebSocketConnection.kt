package app.websocket

import app.command2.SendCommand
import app.core.Listener
import common.LoopBound
import errors.ApiError

internal interface WebSocketConnection : Listener<ConnectionListener> {

    fun connect()

    fun disconnect()

    /**
     * Kotlin does not force callers to catch ApiError, so they must handle it themselves.
     */
    @Throws(ApiError::class)
    fun send(command: SendCommand)

    @Throws(ApiError::class)
    fun sendRequest(pair: LoopBound<Pair<String, String>, String>, command: String): String?

    enum class ConnectionState {
        IDLE,
        CLOSED,
        CONNECTING,
        CONNECTED,
    }
}
