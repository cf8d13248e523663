package app.message3

import app.chat.SortOrder
import app.message2.BaseMessage
import java.util.TreeSet

/**
 * The messages a message collection holds in memory, kept in chronological order (created_at,
 * then message id, then request id) with one copy per message: a sent message replaces its
 * pending copy, since BaseMessage equality matches on the request id. [order] is the order the
 * collection hands its messages out in. Callers that walk [messages] lock on this object.
 */
class MessageCollection(val order: SortOrder) {

    val messages: TreeSet<BaseMessage> = TreeSet(CHRONOLOGICAL)

    val size: Int @Synchronized get() = messages.size

    @Synchronized
    fun isEmpty(): Boolean = messages.isEmpty()

    @Synchronized
    fun clear() = messages.clear()

    val oldest: BaseMessage? @Synchronized get() = if (messages.isEmpty()) null else messages.first()

    val latest: BaseMessage? @Synchronized get() = if (messages.isEmpty()) null else messages.last()

    fun oldestMessage(): BaseMessage? = oldest

    fun latestMessage(): BaseMessage? = latest

    /** The messages in the collection's order. */
    @Synchronized
    fun snapshot(): List<BaseMessage> = if (order == SortOrder.DESC) messages.reversed() else messages.toList()

    /** The messages oldest first, whatever the collection's order. */
    @Synchronized
    fun getChronologicallySortedSnapshot(): List<BaseMessage> = messages.toList()

    /** Adds the messages, each replacing the copy already held (a pending copy or an older state). */
    @Synchronized
    fun addAll(list: Collection<BaseMessage>) {
        list.forEach { upsert(it) }
    }

    /** Adds or replaces the messages; returns those that were not held before. */
    @Synchronized
    fun upsertMessages(list: Collection<BaseMessage>): List<BaseMessage> = list.filter { upsert(it) }

    @Synchronized
    fun upsertAll(list: Collection<BaseMessage>): List<BaseMessage> = upsertMessages(list)

    /** Replaces the held copies of the messages; messages not held are ignored. Returns those replaced. */
    @Synchronized
    fun updateMessages(list: Collection<BaseMessage>): List<BaseMessage> = list.filter { update(it) }

    @Synchronized
    fun updateAll(list: Collection<BaseMessage>): List<BaseMessage> = updateMessages(list)

    /** Replaces the held copy of the message; false when the message is not held. */
    @Synchronized
    fun update(message: BaseMessage): Boolean {
        val held = messages.firstOrNull { it == message } ?: return false
        messages.remove(held)
        messages.add(message)
        return true
    }

    @Synchronized
    fun updateIfPresent(message: BaseMessage): Boolean = update(message)

    @Synchronized
    fun removeMessages(list: Collection<BaseMessage>): List<BaseMessage> =
        list.filter { removed -> messages.firstOrNull { it == removed }?.let { messages.remove(it) } ?: false }

    /** The messages of the list that are not held yet. */
    @Synchronized
    fun filterNew(list: Collection<BaseMessage>): List<BaseMessage> = list.filter { message -> messages.none { it == message } }

    @Synchronized
    fun findByMessageId(messageId: Long): BaseMessage? = messages.firstOrNull { it.messageId == messageId }

    /** The message a poll event names. */
    @Synchronized
    fun findMessage(messageId: Long): BaseMessage? = findByMessageId(messageId)

    @Synchronized
    fun findMessageByPollId(pollId: Long): BaseMessage? = messages.firstOrNull { it.poll?.id == pollId }

    /** How many held messages were created before [ts] (at or before it when [inclusive]). */
    @Synchronized
    fun countBefore(ts: Long, inclusive: Boolean): Int =
        messages.count { if (inclusive) it.createdAt <= ts else it.createdAt < ts }

    /** How many held messages were created after [ts] (at or after it when [inclusive]). */
    @Synchronized
    fun countAfter(ts: Long, inclusive: Boolean): Int =
        messages.count { if (inclusive) it.createdAt >= ts else it.createdAt > ts }

    /** Adds or replaces one message; true when it was not held before. */
    private fun upsert(message: BaseMessage): Boolean {
        val held = messages.firstOrNull { it == message }
        if (held != null) messages.remove(held)
        messages.add(message)
        return held == null
    }

    override fun toString(): String = "MessageCollection(order=$order, size=${messages.size})"

    companion object {
        val CHRONOLOGICAL: Comparator<BaseMessage> =
            compareBy<BaseMessage>({ it.createdAt }, { it.messageId }, { it.requestId })
    }
}
