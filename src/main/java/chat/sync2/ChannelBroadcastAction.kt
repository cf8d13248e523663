/*
 * Wraps a channel and a kind code as a one-argument function that tells whichever listener it
 * receives that the stored channel was entered.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.OpenChannelEventListener

class ChannelBroadcastAction(private val channel: BaseChannel, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Kind 0 needs an open-channel listener and a group channel; any mismatched cast throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val listener = p1 as OpenChannelEventListener
                listener.onOpenChannelEntered(channel as GroupChannel)
            }
            else -> {
                val listener = p1 as BaseChannelEventListener
                listener.onChannelEntered(channel)
            }
        }
        return Unit
    }
}
