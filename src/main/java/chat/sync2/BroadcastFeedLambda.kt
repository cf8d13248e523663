/*
 * Holds a channel and a timestamp and, when invoked with a DelegatingChannelListener, passes both
 * to its onReadStatus, then returns Unit.
 */
package chat.sync2

import app.channel.OpenChannel

internal class BroadcastFeedLambda(
    private val channel: OpenChannel,
    private val timestamp: Long,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        val internal = arg as DelegatingChannelListener
        internal.onReadStatus(channel, timestamp)
        return Unit
    }
}
