/*
 * Holds a channel and an error privately and, when invoked with a ChannelMetaHandler, forwards
 * both to its handle method.
 */
package app.channel

import app.channel.listener.ChannelMetaHandler
import exception.ApiError

internal class DispatchLambdaAlt(
    private val channel: GroupChannel?,
    private val error: ApiError?,
) :
    Function1<ChannelMetaHandler, Unit> {
    override fun invoke(c: ChannelMetaHandler) {
        c.handle(channel, error)
    }
}
