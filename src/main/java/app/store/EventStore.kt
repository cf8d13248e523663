/*
 * Declares a message store contract, mostly keyed by channel URL. It covers lookups, inserts,
 * deletions, send-status and read-receipt updates, and poll and vote events. It inherits clear
 * from Clearable alongside its own clearAll. No behaviour is defined here, so the Int counts, the
 * Boolean flags and the Long returned by insertEvent mean whatever an implementation returns.
 */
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

interface EventStore : Clearable {
    fun getAllKeys(): ArrayList<BaseMessage>
    fun listNames(channel: BaseChannel, messages: List<BaseMessage>): List<String>
    fun hasEntries(channelUrl: String, messages: List<BaseMessage>): Boolean
    fun checkExists(channelUrl: String, list: List<BaseMessage>): List<Boolean>
    fun storeAll(channelUrl: String, polls: List<Poll>)
    fun deleteByIds(channelUrl: String, list: List<Long>): Int
    fun findEvent(messageId: Long, includeMetaArray: Boolean, channelUrl: String): BaseMessage?
    fun clearAll()
    /**
     * deleteRows is the only method here that declares IOException, so Java callers must handle
     * it.
     */
    @Throws(IOException::class)
    fun deleteRows(channelUrl: String, before: SendStatus?): Int
    fun insertEvent(channelUrl: String, message: BaseMessage): Long
    fun applyPollUpdate(channelUrl: String, update: PollUpdateEvent)
    fun insertBatch(list: List<Pair<String, Long>>): Int
    fun findPending(autoResendEnabled: Boolean): List<BaseMessage>
    fun addObserver(channelUrl: String, vote: PollVoteEvent)
    fun queryPair(channelUrls: List<String>, sendingStatus: SendStatus?): Pair<Int, Long>
    fun updateEntry(channelUrl: String, timestamp: Long, messageStatus: ReadReceiptStatus): Boolean
    fun queryEvents(
        ts: Long,
        channel: BaseChannel,
        params: MessageListParams,
        includeMetaArray: Boolean
    ): List<BaseMessage>
}
