package app.websocket

import app.command2.SendCommand
import app.result.LoopBound
import exception.ApiError

internal interface WebSocketConnection {

    fun connect()

    fun addListener(listener: ConnectionListener)

    fun removeListener(listener: ConnectionListener)

    /** Closes the socket and stops the client's threads. */
    fun release()

    fun disconnect()

    /** Pings the server as the LOGI answer says, until stopPinger(). */
    fun startPinger(config: app.connection.SessionData.ConnectionConfig)

    fun stopPinger()

    /**
     * Kotlin does not force callers to catch ApiError, so they must handle it themselves.
     */
    @Throws(ApiError::class)
    fun send(command: SendCommand)

    @Throws(ApiError::class)
    fun sendRequest(pair: LoopBound<Pair<String, String?>, String>, command: String): String?

    enum class ConnectionState {
        IDLE,
        CLOSED,
        CONNECTING,
        CONNECTED,
    }
}
