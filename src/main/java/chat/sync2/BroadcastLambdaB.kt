/*
 * Notifies a listener about one stored channel, with kind choosing the callback: 0 paused, 1
 * frozen, anything else entered on a ThreadEventListener.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.ThreadEventListener

internal class BroadcastLambdaB(val channel: BaseChannel, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as BaseChannelEventListener).onChannelPaused(channel)
            1 -> (p1 as BaseChannelEventListener).onChannelFrozen(channel)
            else -> (p1 as ThreadEventListener).onChannelEntered(channel)
        }
    }
}
