/*
 * Dispatches to one of two listener callbacks by kind, casting the stored values to the types that
 * callback takes.
 */
package chat.sync2

import app.channel.listener.OpenChannelEventListener
import app.channel.listener.ReactionEventHandler
import app.message2.ReactionEvent
import app.channel.GroupChannel
import poll.PollUpdateEvent
import exception.ApiError

internal class GroupChannelLambda(
        val kind: Int,
        val channel: Any?,
        val extra: Any?
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kind 0 treats extra as a PollUpdateEvent; every other kind treats channel as a
            // ReactionEvent and extra as a nullable ApiError.
            0 -> (p1 as OpenChannelEventListener).onOpenChannelParticipantEntered(channel as GroupChannel, extra as PollUpdateEvent)
            else -> (p1 as ReactionEventHandler).onResult(channel as ReactionEvent, extra as ApiError?)
        }
    }
}
