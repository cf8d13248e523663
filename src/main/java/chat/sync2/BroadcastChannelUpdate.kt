/*
 * Given a BaseChannelEventListener, reports the reaction event held in params for the stored
 * channel and returns Unit.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.message.ReactionParams

class BroadcastChannelUpdate(val channel: BaseChannel, val params: ReactionParams) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        (value as BaseChannelEventListener).onReactionUpdated(channel, params.reactionEvent)
        return Unit
    }
}
