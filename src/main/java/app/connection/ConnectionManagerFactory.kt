package app.connection

import chat.connection.ConnectionManager
import com.google.gson.internal.b_2

internal class ConnectionManagerFactory(
  private val requestQueueProvider: b_2,
  private val owner: ConnectionClient
) : () -> ConnectionManager {
  /**
   * Reading both lazy clients here builds them the first time a connection manager is created.
   */
  override fun invoke(): ConnectionManager {
    return ConnectionManager(
      owner.session,
      owner.apiClientLazy.value,
      owner.webSocketClientLazy.value,
      statCollector = owner.getStatCollector(),
      connectionStatusListener = owner,
      sessionCommandDispatcher = owner.subscriptionManager,
    )
  }
}
