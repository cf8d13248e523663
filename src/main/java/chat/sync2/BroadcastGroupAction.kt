/*
 * Notifies an OpenChannelEventListener about the stored channel: kind 0 reports it as changed and
 * any other kind as exited. The channel must be a GroupChannel, or the cast throws.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.OpenChannelEventListener

class BroadcastGroupAction(val channel: BaseChannel, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val watchListener = value as OpenChannelEventListener
        when (kind) {
            0 -> watchListener.onOpenChannelChanged(channel as GroupChannel)
            else -> watchListener.onOpenChannelExited(channel as GroupChannel)
        }
        return Unit
    }
}
