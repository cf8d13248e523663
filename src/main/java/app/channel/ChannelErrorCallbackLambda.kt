/*
 * Wraps a possibly null channel and error so that a later call hands both to the handler's
 * onChannelError.
 */
package app.channel

import app.channel.listener.ChannelEventHandlerExt
import exception.ApiError

internal class ChannelErrorCallbackLambda(val channel: OpenChannel2?, val error: ApiError?) :
  (ChannelEventHandlerExt) -> Unit {
  override fun invoke(handler: ChannelEventHandlerExt) {
    handler.onChannelError(channel, error)
  }
}
