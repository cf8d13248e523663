/*
 * Refreshes an open channel and reports the outcome on the app thread. The refreshed channel goes
 * to the callback wrapped in BroadcastActionLambda(1, ...). A caught ApiError goes wrapped in
 * OpenChannelActionLambda(3, ...).
 */
package app.channel

import app.cache.runOnAppThread
import app.collections.OpenChannelCallback
import exception.ApiError
import chat.sync2.BroadcastActionLambda
import chat.sync2.OpenChannelActionLambda

internal class FetchOpenChannelAction(
  private val channel: OpenChannel2,
  private val callback: OpenChannelCallback,
) : () -> Unit {
  override fun invoke() {
    try {
      val openChannel = this.channel.refresh()
      runOnAppThread(this.callback, BroadcastActionLambda(1, openChannel))
    } catch (e: ApiError) {
      runOnAppThread(this.callback, OpenChannelActionLambda(3, e))
    }
  }
}
