/*
 * Extends a channel's existing message chunk in both directions. It first syncs forward from the
 * chunk's end timestamp, then backward from its start timestamp, and both passes update the
 * channel's chunk. The lifecycle goes to RUNNING before the sync, then ends in DONE or DISPOSED
 * depending on the outcome. If there is no chunk, nothing is synced.
 */
package app.sync

import app.channel.BaseChannel
import app.channel.withChunk
import app.connect.CacheSessionState
import exception.ApiError
import app.result.LoopBound
import chat.sync2.ChannelManager
import logging.LogTag
import logging.Logger

internal class ExtendMessageChunkSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    channel: BaseChannel,
    startingTs: Long,
    prev: LoopBound<Int, Long>,
    next: LoopBound<Int, Long>,
) : MessageSync(context, channelManager, channel, startingTs, prev, next) {

    override fun getTag(): String = ExtendMessageChunkSync::class.simpleName ?: ""

    @Synchronized
    @Throws(ApiError::class)
    override fun run2(callback: SyncCallback<MessageSyncResult>) {
        this.listener = callback
        // The chunk is read, and RUNNING is set, inside `withChunk`. A null result ends the run as
        // DISPOSED with no network calls.
        val messageChunk = channel.withChunk { groupChannel ->
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "MessageChunkExtendSync:run. ${channel.url}. chunk: ${groupChannel.messageChunk}, super: ${groupChannel.isSuper}")

            lifeCycle = LifeCycle.RUNNING

            groupChannel.messageChunk
        }

        if (messageChunk == null) {
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "chunk doesn't exist")
            lifeCycle = LifeCycle.DISPOSED
            return
        }

        try {
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "extending the chunk $messageChunk until [$prevLoopCountOrTargetTs, $nextLoopCountOrTargetTs]")

            // Both passes start from the timestamps of the chunk captured above, not from the
            // chunk after the NEXT pass has updated it.
            syncInDirection(Direction.NEXT, messageChunk.endTs, updateChannelChunk = true)
            syncInDirection(Direction.PREV, messageChunk.startTs, updateChannelChunk = true)
        } catch (e: Exception) {
            lifeCycle = LifeCycle.DISPOSED
            throw ApiError(e)
        } catch (t: Throwable) {
            lifeCycle = LifeCycle.DONE
            throw t
        }

        lifeCycle = LifeCycle.DONE

        Logger.devWithTag(LogTag.MESSAGE_SYNC, "sync done for ${channel.url}. final messageChunk: ${channel.withChunk { it.messageChunk }}")
    }

    override fun toString(): String {
        return "ExtendMessageChunkSync(tag='${getTag()}') ${super.toString()}"
    }
}
