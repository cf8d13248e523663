package app.connection

import app.websocket.WebSocketConnection as WebSocketClient
import app.websocket.WebSocketClientImpl
import chat.connection.FallbackDnsResolver

internal class WebSocketClientFactory(
  private val webSocketClientProvider: WebSocketClientProvider,
  private val owner: ConnectionClient
) : () -> WebSocketClient {
  override fun invoke(): WebSocketClient {
    // Each call builds a new client (socket ids from 1); ConnectionClient calls this through a
    // lazy, so there is one per client.
    return WebSocketClientImpl(
      owner.session,
      FallbackDnsResolver(false)
    )
  }
}
