/*
 * Wraps one listener call as a Function1: kind 0 reports the payload channel as entered to a
 * BaseChannelEventListener, and any other kind passes a User list with a null second argument to a
 * MessageBatchHandler.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.channel.listener.MessageBatchHandler
import java.util.ArrayList

class ForwardingLambda(val kind: Int, val payload: Any?): Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when(kind) {
            0 -> {
                val listener = p0 as BaseChannelEventListener
                listener.onChannelEntered(payload as BaseChannel)
                Unit
            }
            else -> {
                val listener = p0 as MessageBatchHandler
                listener.handle(payload as List<member.User>, null)
                Unit
            }
        }
    }
}
