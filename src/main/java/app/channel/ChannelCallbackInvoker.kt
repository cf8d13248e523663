/*
 * When invoked, passes the stored open channel and error to a ChannelEventHandlerExt's onResult.
 */
package app.channel

import app.channel.listener.ChannelEventHandlerExt
import exception.ApiError

class ChannelCallbackInvoker(private val channel: OpenChannel2?, private val e: ApiError?) : Function1<ChannelEventHandlerExt, Unit> {
    public override fun invoke(handler: ChannelEventHandlerExt) {
        handler.onResult(this.channel, this.e)
    }
}
