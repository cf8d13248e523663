/*
 * Ensures that a group channel has a message chunk covering a starting timestamp, creating one
 * from the surrounding message ranges when needed. run2 first checks the channel's existing chunk;
 * if that chunk already contains startingTs, the sync is DONE without fetching. Otherwise
 * createNewChunk syncs forward and backward from that timestamp and merges the results. run2 then
 * installs the new chunk when the channel has none or its chunk is older, and writes the channel
 * to the cache.
 */
package app.sync

import app.channel.BaseChannel
import app.channel.bind
import app.channel.GroupChannel
import app.connect.CacheSessionState
import app.message3.MessageChunk
import chat.sync2.ChannelManager
import logging.LogTag
import logging.Logger
import exception.ApiError
import app.result.LoopBound

@OptIn(InternalChatApi::class)
internal class CreateMessageChunkSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    channel: BaseChannel,
    startingTs: Long,
    prev: LoopBound<Int, Long>,
    next: LoopBound<Int, Long>
) : MessageSync(context, channelManager, channel, startingTs, prev, next) {

    override fun getTag(): String {
        return CreateMessageChunkSync::class.simpleName ?: ""
    }

    @Synchronized
    override fun run2(callback: SyncCallback<MessageSyncResult>) {
        // Stores the callback on the inherited listener field; run2 itself does not call it
        // directly.
        listener = callback

        val existingMessageChunk: MessageChunk? = channel.bind { groupChannel: GroupChannel ->
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "MessageChunkCreateSync:run. ${channel.url}. chunk: ${groupChannel.messageChunk}, super: ${groupChannel.isSuper}, startingTs: $startingTs")
            groupChannel.messageChunk
        }

        // A null chunk, or one that does not contain startingTs, falls through to chunk creation.
        if (existingMessageChunk?.contains(startingTs) == true) {
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "chunk exists($existingMessageChunk) and chunk contains the startingTs($startingTs)")
            setLifeCycle(LifeCycle.DONE)
            return
        }

        setLifeCycle(LifeCycle.RUNNING)

        try {
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "creating new chunk")
            // A null chunk means nothing could be built, so the sync ends DONE and leaves the
            // channel untouched.
            val newMessageChunk = createNewChunk(startingTs) ?: let {
                // new chunk creation failed
                setLifeCycle(LifeCycle.DONE)
                return
            }

            // set the new chunk when the channel has none yet
            val replaced: Boolean? = channel.bind {
                if (it.messageChunk == null) {
                    it.messageChunk = newMessageChunk
                    true
                } else {
                    false
                }
            }
            if (replaced == true) {
                channelManager.upsertChannelToCache(channel)
            }

            // if the chunk was not replaced and the existing one is older, replace it with the new chunk
            if (replaced != true && existingMessageChunk?.isOlderThan(newMessageChunk) == true) {
                channel.bind {
                    Logger.devWithTag(LogTag.MESSAGE_SYNC, "replace with new chunk. ${it.messageChunk}")
                    it.messageChunk = newMessageChunk
                }
                // The replaced chunk is also written to the cache.
                channelManager.upsertChannelToCache(channel)
            }
        } catch (e: Throwable) {
            // An Exception marks the sync DISPOSED and is wrapped in ApiError; any other Throwable
            // marks it DONE and is rethrown unchanged.
            if (e is Exception) {
                setLifeCycle(LifeCycle.DISPOSED)
                throw ApiError(cause = e)
            } else {
                setLifeCycle(LifeCycle.DONE)
                throw e
            }
        }

        setLifeCycle(LifeCycle.DONE)
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "sync done for ${channel.url}. final messageChunk: ${channel.bind { it.messageChunk }}")
    }

    /**
     * Creates a chunk around [startTs] from the next and previous message ranges.
     */
    @Throws(Exception::class)
    private fun createNewChunk(startTs: Long): MessageChunk? {
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "Create new chunk from: $startTs")
        // Long.MAX_VALUE means no newer messages can exist, so only the previous direction is
        // synced. For example, startTs = Long.MAX_VALUE yields just the PREV chunk.
        val nextMessageChunk = if (startTs != Long.MAX_VALUE) {
            syncInDirection(Direction.NEXT, startTs, false)
        } else {
            null
        }
        val prevMessageChunk = syncInDirection(Direction.PREV, startTs, false)


        // The next chunk absorbs the previous one. With no next chunk, the previous chunk, which
        // may be null, is the result.
        val newMessageChunk = if (nextMessageChunk != null) {
            nextMessageChunk.merge(prevMessageChunk)
            nextMessageChunk
        } else {
            prevMessageChunk
        }
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "nextChunk: $nextMessageChunk, prevChunk: $prevMessageChunk, newChunk: $newMessageChunk")
        return newMessageChunk
    }

    override fun toString(): String {
        return "CreateMessageChunkSync(tag='${getTag()}') ${super.toString()}"
    }
}
