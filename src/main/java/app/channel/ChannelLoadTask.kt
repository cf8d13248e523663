/*
 * Loads an open channel through the channel manager and reports the outcome to the callback on the
 * app thread. On success the callback gets DbWriteAction(6, null). On a caught ApiError it gets
 * DbWriteAction(6, e). Only ApiError is caught, so a failed cast to OpenChannel2 propagates out of
 * call().
 */
package app.channel

import app.cache.runOnAppThread
import app.callbacks.DbWriteAction
import app.collections.ChannelCallback
import exception.ApiError
import chat.sync2.ChannelManager
import java.util.concurrent.Callable

internal class ChannelLoadTask<V>(
  private val manager: ChannelManager,
  private val channelType: ChannelType,
  private val channelUrl: String,
  private val callback: ChannelCallback,
) : Callable<Unit> {
  override fun call() {
    try {
      val openChannel =
        this.manager.getChannel(this.channelType, false, this.channelUrl, false) as OpenChannel2
      runOnAppThread(this.callback, DbWriteAction(6, null))
    } catch (e: ApiError) {
      runOnAppThread(this.callback, DbWriteAction(6, e))
    }
  }
}
