package collection

import app.channel.GroupChannel
import app.message2.UserMessage
import poll.Poll
import poll.PollUpdateEvent
import java.util.concurrent.Callable

internal class PollUpdateTask(
    val owner: GroupChannelMessageCollection,
    val event: PollUpdateEvent,
    val channel: GroupChannel
) :
    Callable<Unit> {
    /**
     * Finds the cached message by the event's message id. A poll update is reported only for a
     * UserMessage whose poll accepted the event; anything else is a no-op.
     */
    override fun call() {
        val message =
            owner.cachedMessages.findMessage(event.messageId) as? UserMessage ?: return
        val poll: Poll? = message.threadInfo
        if (poll != null && poll.applyUpdateEvent(event)) {
            val eventType = ChatEventType.EVENT_POLL_UPDATED
            owner.onMessagesUpdated(listOf(message), channel, eventType)
        }
    }
}
