/*
 * Calls a participant-exited callback with the stored channel, cast to GroupChannel, and the poll
 * vote event.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.OpenChannelEventListener
import poll.PollVoteEvent

internal class GroupChannelLambdaB(
        val channel: BaseChannel,
        val order: PollVoteEvent
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Throws ClassCastException if the channel is not a GroupChannel or the listener is of the
        // wrong type.
        return (p1 as OpenChannelEventListener).onOpenChannelParticipantExited(channel as GroupChannel, order)
    }
}
