/*
 * Builds the ConnectionManager behind requestQueueLazy from the owner's session, its API and
 * WebSocket clients, its stat collector, the owner as event handler and SessionManager as user
 * cache delegate.
 */
package app.connection

import chat.connection.ConnectionManager

internal class ConnectionManagerFactory(
  private val requestQueueProvider: RequestQueueProvider,
  private val owner: ConnectionClient
) : () -> ConnectionManager {
  override fun invoke(): ConnectionManager {
    return ConnectionManager(
      owner.session,
      owner.apiClientLazy.value,
      owner.webSocketClientLazy.value,
      statCollectorManager = owner.getStatCollector(),
      eventHandler = owner,
      userCacheDelegate = owner.subscriptionManager,
    )
  }
}
