/*
 * Task that applies a message to the owner's message cache and, only when the cache reports a
 * change, reports it as a feedback update for the owner's channel.
 */
package collection

import app.channel.GroupChannel
import app.message2.BaseMessage
import java.util.concurrent.Callable

internal class MessageFeedbackTask(
    val owner: GroupChannelMessageCollection,
    val message: BaseMessage
) :
    Callable<Unit> {
    override fun call() {
        if (owner.cachedMessages.update(message)) {
            // The `as` cast throws if the owner's channel is not a GroupChannel.
            val channel = owner.channel as GroupChannel
            val eventType = ChatEventType.EVENT_MESSAGE_FEEDBACK_UPDATED
            owner.onMessagesUpdated(listOf(message), channel, eventType)
        }
    }
}
