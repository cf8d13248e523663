package app.connection

import app.websocket.WebSocketClientImpl
import app.websocket.WebSocketConnection
import chat.connection.FallbackDnsResolver

/**
 * Builds the WebSocket client of a connection client; [DEFAULT] is WebSocketClientFactory's.
 */
internal fun interface WebSocketClientProvider {
    fun create(context: SessionConfig): WebSocketConnection

    companion object {
        @JvmField
        val DEFAULT = WebSocketClientProvider { context -> WebSocketClientImpl(context, FallbackDnsResolver(false)) }
    }
}
