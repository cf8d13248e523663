/*
 * Picks one of three listener calls by kind and casts the invoked argument and the stored first
 * and second values to the types that branch expects; a mismatched type throws ClassCastException.
 * Kind 1 gives a message list and an ApiError to a MessageListHandler, and any kind other than 0
 * or 1 gives a file message and an ApiError to a ChannelEventHandler.
 */
package chat.sync2

import app.channel.OpenChannel2
import app.channel.listener.ChannelEventHandler
import app.channel.listener.MessageListHandler
import app.channel.listener.ThreadEventListener
import exception.ApiError
import app.message2.MultipleFilesMessage
import poll.PollVoteEvent

class BroadcastEventAction(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Only the listener and its arguments are type-checked; no callback is invoked.
                value as ThreadEventListener
                first as OpenChannel2
                second as PollVoteEvent
                return Unit
            }
            1 -> {
                (value as MessageListHandler).onResult((first as List<app.message2.BaseMessage>), ((second as ApiError)))
                return Unit
            }
            else -> {
                (value as ChannelEventHandler).onResult(
                        (first as MultipleFilesMessage),
                        (second as ApiError)
                )
                return Unit
            }
        }
    }
}
