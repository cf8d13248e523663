/*
 * Keeps per-channel in-memory lists of pending and failed messages beside an EventStore and runs
 * the database side through BaseDataSource jobs. A single ReentrantLock guards both maps;
 * upsertMessage does not take it itself, and updateMemoryCache calls it under the lock for a whole
 * batch. Deletions clear memory first and then touch the database. deleteChannelMessages forces
 * its job even when caching is off, while deleteFailedMessages and getMessageCount use the gated
 * path and return empty or zero results when the job is skipped.
 */
package app.callbacks

import app.channel.BaseChannel
import app.connect.CacheSessionState
import app.message2.BaseMessage
import app.message2.SendStatus
import app.store.Clearable
import app.store.EventStore
import codec.buffers.ByteBufferCodec
import logging.Logger
import message.migration.FillMessageColumnMigration
import message.migration.Migration
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MessageDataSource(
    override val cacheManager: CacheSessionState,
    override val dbHelper: Database
) : BaseDataSource<EventStore>(dbHelper) {
    /**
     * Channel URL to the messages whose last upserted status was PENDING.
     */
    val pendingByChannel = mutableMapOf<String, MutableList<BaseMessage>>()
    /**
     * Channel URL to the messages upserted as FAILED, plus each stored key that
     * LoadAllLocalMessages adds.
     */
    val sentByChannel = mutableMapOf<String, MutableList<BaseMessage>>()
    val lock = ReentrantLock()

    /**
     * Read from dbHelper on every access, so it follows whatever store the helper exposes at that
     * moment.
     */
    override val db: EventStore
        get() = dbHelper.daoLegacy

    /**
     * A new set holding one FillMessageColumnMigration is built on every read.
     */
    override val migrations: Set<Migration<EventStore>>
        @Suppress("UNCHECKED_CAST")
        get() = ByteBufferCodec.singletonSet(FillMessageColumnMigration()) as Set<Migration<EventStore>>

    /**
     * Empties only the memory caches; database rows are untouched.
     */
    fun clearCache() {
        Logger.debug(">> MessageDataSource::clearMemoryCache()")
        lock.withLock {
            pendingByChannel.clear()
            sentByChannel.clear()
        }
    }

    fun deleteChannelMessages(
        channelUrls: List<String>,
        sendingStatus: SendStatus?
    ): Pair<Int, Long> {
        Logger.debug(">> MessageDataSource::deleteMessagesOfChannels(): " + channelUrls.size + ", sendingStatus: " + sendingStatus)
        Logger.debug(">> MessageDataSource::clearMemoryCache(), channels: " + channelUrls.size)
        lock.withLock {
            channelUrls.forEach { channelUrl ->
                pendingByChannel.remove(channelUrl)
                sentByChannel.remove(channelUrl)
            }
        }
        // Forced with alsoWorkEnabled false, so the delete runs on the calling thread whenever the
        // database is open, whatever the cache flag says. The result is (0, 0L) when the database
        // is closed, the job fails or the job returns null.
        return addDbJobForced(Pair<Int, Long>(0, 0L), false, DeleteChannelMessagesJob(channelUrls, sendingStatus))
    }

    /**
     * Deletes failed messages of the channel from the failed cache and the database. Returns the
     * request ids deleted from the database.
     */
    fun deleteFailedMessages(channel: BaseChannel, messages: List<BaseMessage>): List<String> {
        Logger.debug(">> MessageDataSource::deleteFailedMessages() channel: ${channel.url}, size: ${messages.size}")
        // Messages are matched by requestId, and only the failed map is pruned; pending lists are
        // left alone.
        val requestIds = messages.map { it.requestId }.toSet()
        lock.withLock {
            sentByChannel[channel.url]?.removeAll { it.requestId in requestIds }
        }
        // Gated, so with caching off the memory cache is still pruned but an empty list comes
        // back.
        return addDbJob(emptyList(), object : BaseDataSource.DbJob<EventStore, List<String>> {
            override fun execute(db: Clearable): List<String> = (db as EventStore).listNames(channel, messages)
        })
    }

    fun getMessageCount(channelUrl: String, sendingStatus: SendStatus): Int {
        // The job result is read through Number before toInt, and the count is 0 when the job is
        // skipped or fails.
        val count = (addDbJob(0, MessageCountJob(channelUrl, sendingStatus)) as Number).toInt()
        Logger.debug(">> MessageDataSource::getMessageCount(). channelUrl: $channelUrl, sendingStatus: $sendingStatus, count: $count")
        return count
    }

    // Moves the message between the per-channel caches and reports its status transition.
    fun upsertMessage(newMessage: BaseMessage): app.callbacks.UpsertResult {
        val channelUrl = newMessage.channelUrl
        val messageId = newMessage.channelUrl
        // Reads and changes the maps without taking the lock itself; updateMemoryCache calls it
        // under the lock.
        val pending = pendingByChannel[channelUrl]
        val sent = sentByChannel[channelUrl]
        var previousMessage: BaseMessage? = null

        // The old copy is found by requestId, pending list first. Only the first match is removed,
        // and the failed list is searched only when nothing pending matched.
        if (pending != null) {
            val message = newMessage.requestId
            val iter = pending.listIterator()
            while (iter.hasNext()) {
                val msg = iter.next()
                if (msg.requestId == message) {
                    previousMessage = msg
                    iter.remove()
                    break
                }
            }
        }
        if (previousMessage == null && sent != null) {
            val message = newMessage.requestId
            val iter = sent.listIterator()
            while (iter.hasNext()) {
                val msg = iter.next()
                if (msg.requestId == message) {
                    previousMessage = msg
                    iter.remove()
                    break
                }
            }
        }

        // The message is filed again by its new status: PENDING goes to the pending list and
        // FAILED to the failed list of the same channel. Any other status, such as SUCCEEDED,
        // leaves the message out of both caches.
        when (newMessage.sendingStatus) {
            SendStatus.PENDING -> pendingByChannel.getOrPut(channelUrl) { mutableListOf() }.add(newMessage)
            SendStatus.FAILED  -> sentByChannel.getOrPut(messageId) { mutableListOf() }.add(newMessage)
            else -> {}
        }

        // Example: a PENDING previous message with a new FAILED one gives PENDING_TO_FAILED, and
        // no previous message with a new PENDING one gives PENDING_CREATED. PENDING to PENDING, or
        // no previous message with a new FAILED one, gives NOTHING.
        val type: app.callbacks.UpsertResult.Type2 = if (previousMessage != null) {
            when (previousMessage.sendingStatus) {
                SendStatus.PENDING ->
                    when (newMessage.sendingStatus) {
                        SendStatus.FAILED -> app.callbacks.UpsertResult.Type2.PENDING_TO_FAILED
                        SendStatus.SUCCEEDED -> app.callbacks.UpsertResult.Type2.PENDING_TO_SUCCEEDED
                        else -> app.callbacks.UpsertResult.Type2.NOTHING
                    }
                SendStatus.FAILED ->
                    when (newMessage.sendingStatus) {
                        SendStatus.PENDING -> app.callbacks.UpsertResult.Type2.FAILED_TO_PENDING
                        SendStatus.SUCCEEDED -> app.callbacks.UpsertResult.Type2.FAILED_TO_SUCCEEDED
                        else -> app.callbacks.UpsertResult.Type2.NOTHING
                    }
                else -> app.callbacks.UpsertResult.Type2.NOTHING
            }
        } else {
            if (newMessage.sendingStatus == SendStatus.PENDING) app.callbacks.UpsertResult.Type2.PENDING_CREATED
            else app.callbacks.UpsertResult.Type2.NOTHING
        }

        return app.callbacks.UpsertResult(previousMessage, newMessage, type)
    }

    /**
     * Holds the lock once for the whole batch, and results come back in input order. A message
     * repeated in the batch finds its own earlier upsert as previousMessage.
     */
    fun updateMemoryCache(messages: List<BaseMessage>): List<app.callbacks.UpsertResult> {
        Logger.debug(">> MessageDataSource::updateMemoryCache messages size: " + messages.size)
        return lock.withLock {
            messages.map(::upsertMessage)
        }
    }
}
