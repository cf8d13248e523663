package app.store

import app.channel.BaseChannel
import app.message2.BaseMessage
import app.message2.ReadReceiptStatus
import app.message2.SendStatus
import app.params.MessageListParams
import java.io.IOException
import poll.Poll
import poll.PollUpdateEvent
import poll.PollVoteEvent

/**
 * Message and poll event store, emptied through Clearable.
 */
interface EventStore : Clearable {
    fun getAllKeys(): ArrayList<String?>
    fun listNames(channel: BaseChannel, messages: MutableList<out BaseMessage>): List<String?>
    fun hasEntries(channel: String, messages: MutableList<out BaseMessage>): Boolean
    fun checkExists(channel: String, messages: MutableList<out BaseMessage>): List<Boolean?>
    fun storeAll(channelUrl: String?, polls: MutableList<Poll>)
    /**
     * Returns an Int count computed by the implementation.
     */
    fun deleteByIds(channelUrl: String?, pollIds: MutableList<Long>): Int
    fun findEvent(pollId: Long, includeExpired: Boolean, channelUrl: String?): BaseMessage?
    fun clearAll()
    /**
     * Can fail with IOException; a null before is accepted.
     */
    @Throws(IOException::class)
    fun deleteRows(channelUrl: String, before: SendStatus?): Int
    fun insertEvent(channelUrl: String, message: BaseMessage): Long
    fun registerListener(requestId: String, handler: PollUpdateEvent)
    fun insertBatch(items: MutableList<Pair<String, Long>>): Int
    fun findPending(includeExpired: Boolean): List<BaseMessage?>
    fun addObserver(cacheKey: String?, listener: PollVoteEvent?)
    /**
     * Either half of the returned pair may be null.
     */
    fun queryPair(messageType: List<String?>?, order: SendStatus?): Pair<Int?, Long?>
    fun updateEntry(messageId: String?, version: Long, status: ReadReceiptStatus?): Boolean
    /**
     * The result may be null, and the returned list may also contain null messages.
     */
    fun queryEvents(
        nextKey: Long,
        channel: BaseChannel,
        params: MessageListParams,
        reverse: Boolean
    ): MutableList<BaseMessage?>?
}
