package app.connection

import app.callbacks.FcmAdapter
import app.ui.listeners.IdGenerator
import app.websocket.WebSocketClient
import app.websocket.WebSocketClientImpl
import chat.connection.FallbackDnsResolver

internal class WebSocketClientFactory(
  private val webSocketClientProvider: FcmAdapter,
  private val owner: ConnectionClient
) : () -> WebSocketClient {
  override fun invoke(): WebSocketClient {
    // Each call builds a new client with its own IdGenerator(1); ConnectionClient calls this
    // through a lazy, so there is one per client.
    return WebSocketClientImpl(
      owner.session,
      IdGenerator(1),
      FallbackDnsResolver(false)
    )
  }
}
