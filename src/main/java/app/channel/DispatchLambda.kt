/*
 * Wraps a channel-or-error pair as a function that passes both to the handle method of the
 * ChannelMetaHandler it is applied to.
 */
package app.channel

import app.channel.listener.ChannelMetaHandler
import exception.ApiError

internal class DispatchLambda(val channel: GroupChannel?, val error: ApiError?) :
    Function1<ChannelMetaHandler, Unit> {
    override fun invoke(handler: ChannelMetaHandler) {
        handler.handle(channel, error)
    }
}
