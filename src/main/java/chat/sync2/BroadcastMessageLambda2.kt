/*
 * Holds a channel and, when invoked with a BaseChannelEventListener, calls its onChannelEntered
 * with that channel, returning Unit so it fits a Function1<Any, Any> callback.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener

internal class BroadcastMessageLambda2(
    private val channel: BaseChannel,
    private val kind: Int,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        when (kind) {
            0 -> (arg as BaseChannelEventListener).onChannelEntered(channel)
            else -> (arg as BaseChannelEventListener).onChannelEntered(channel)
        }
        return Unit
    }
}
