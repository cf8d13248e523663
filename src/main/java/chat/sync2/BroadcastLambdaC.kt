/*
 * Invokes a channel callback on a listener chosen by kind: 0 resumed, 1 entered on an
 * OpenChannelEventListener.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.OpenChannelEventListener

internal class BroadcastLambdaC(val channel: BaseChannel, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as BaseChannelEventListener).onChannelResumed(channel)
            1 -> (p1 as OpenChannelEventListener).onChannelEntered(channel)
            else -> {
            }
        }
    }
}
