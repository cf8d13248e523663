/*
 * Pages a channel's messages from the server in one direction, saves them to the local cache and
 * folds them into the channel's message chunk. syncInDirection loops: each pass requests up to 100
 * messages around the current timestamp and retries some API errors. It then saves the batch,
 * builds a chunk, optionally merges it into the group channel through MergeChunkCallback, reads
 * the result back through ChunkGetter and reports a MessageSyncResult to the listener. Passes stop
 * when a batch comes back short, the loop bound is met or isRunning turns false; each new pass
 * starts from the edge of the chunk gathered so far.
 */
package app.sync

import app.channel.BaseChannel
import app.channel.MessageFilterType
import app.channel.OpenChannel2
import app.channel.withGroupChannel
import app.connect.CacheSessionState
import exception.ApiError
import app.util.HashUtils.hashOf
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.ReplyType
import app.message3.MessageChunk
import app.json.JsonHelper
import app.params.MessageListParams
import app.filter.MessagePayloadFilter
import app.request.api.MessageListRequest
import app.request.api.MessageSyncSource
import app.result.ChannelResult
import app.result.LoopBound
import api.SyncMode
import chat.sync2.ChannelManager
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicLong

internal abstract class MessageSync(
    context: CacheSessionState,
    channelManager: ChannelManager,
    val channel: BaseChannel,
    val startingTs: Long,
    val prevLoopCountOrTargetTs: LoopBound<Int, Long>,
    val nextLoopCountOrTargetTs: LoopBound<Int, Long>
) : BaseSync<MessageSyncResult>(context, channelManager), Comparable<MessageSync> {

    enum class Direction {
        PREV, NEXT
    }

    /**
     * Called once per pass, including the final pass whose result has runLoopAgain false.
     */
    var listener: BaseSync.SyncCallback<MessageSyncResult>? = null
    /**
     * Reset before every batch, so the retry limit applies per request rather than per sync.
     */
    private var retryCount = 0

    /**
     * Page size for the active direction; the opposite side always requests zero messages.
     */
    private val fetchLimit = 100
    /**
     * Set at construction and used only for ordering in compareTo.
     */
    private val lastAccessTime = AtomicLong(System.currentTimeMillis())

    /**
     * Orders by access time, so a sync created earlier sorts before a later one.
     */
    override fun compareTo(other: MessageSync): Int = lastAccessTime.get().compareTo(other.lastAccessTime.get())

    /**
     * Two syncs are equal when they are the same concrete subclass for the same channel URL;
     * hashCode hashes the same URL, keeping the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MessageSync
        if (channel.url != other.channel.url) return false
        return true
    }

    /**
     * simpleName is null for anonymous classes, giving an empty tag.
     */
    override fun getTag(): String = this::class.simpleName ?: ""

    override fun hashCode(): Int = hashOf(channel.url)

    /**
     * Checked after every pass, so disabling the local cache or disposing the sync ends the loop
     * once the current pass finishes.
     */
    override fun isRunning(): Boolean {
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "lifeCycle: $lifeCycle, useCache: ${context.useLocalCache.get()}, cacheSupported: ${channel.isCacheSupported()}")
        return super.isRunning() && context.useLocalCache.get() && channel.isCacheSupported()
    }

    /**
     * Returns the chunk gathered over all passes, or null when the target check skips the
     * direction or no pass produced a chunk; with updateChannelChunk false the channel is left
     * unchanged and only the fetched batches are combined.
     */
    fun syncInDirection(direction: Direction, startTs: Long, updateChannelChunk: Boolean): MessageChunk? {
        val loopCountOrTargetTs = when (direction) {
            Direction.PREV -> prevLoopCountOrTargetTs
            Direction.NEXT -> nextLoopCountOrTargetTs
        }

        Logger.devWithTag(LogTag.MESSAGE_SYNC, "runInDirection: $direction. startingTs: $startTs, loopCountOrTs: $loopCountOrTargetTs, updateChunk: $updateChannelChunk")

        // Example: startTs 1000 with PREV target 500 proceeds, while target 1500 or -1 returns
        // null at once because there is nothing older to reach.
        if (loopCountOrTargetTs is LoopBound.Target) {
            val targetTs = loopCountOrTargetTs.value
            val shouldProceed = when (direction) {
                Direction.PREV -> targetTs != -1L && targetTs < startTs
                Direction.NEXT -> targetTs != -1L && targetTs > startTs
            }
            if (!shouldProceed) return null
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "direction: $direction, startingTs: $startTs, targetTs: $targetTs")
        }

        // The pass count starts at 0 and is only advanced for Count bounds.
        var syncData = SyncData(startTs, direction, loopCountOrTargetTs, 0)
        var resultChunk: MessageChunk? = null

        while (true) {
            val ts = syncData.ts
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "syncData: $syncData")

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "syncOnce: $syncData, updateChannelChunk: $updateChannelChunk")

            val params = MessageListParams().apply {
                // Example: a PREV pass asks for 100 messages before ts and 0 after.
                previousResultSize = if (syncData.direction == Direction.PREV) fetchLimit else 0
                nextResultSize = if (syncData.direction == Direction.NEXT) fetchLimit else 0
                // The message at ts itself is returned, but the strict comparisons below leave it
                // out of both counts.
                inclusive = true
                customTypeList = null
                senderUserIds = null
                messageType = MessageFilterType.ALL
                replyType = ReplyType.ALL
                messagePayloadFilter = MessagePayloadFilter(
                    includeReactions = true,
                    includeMetaArray = true,
                    includeThreadInfo = true,
                    includePollDetails = true
                )
            }

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "loadMessages from $ts, limit=(${params.previousResultSize},${params.nextResultSize})")
            retryCount = 0
            var messages: List<BaseMessage> = emptyList()
            // Repeats the request until a batch is saved, a listed error code or a failed save is
            // thrown, or retries run out.
            retryLogic@ while (true) {
                try {
                    val response = requestOrThrow(
                        MessageListRequest(
                            isOpenChannel = channel is OpenChannel2,
                            channelUrl = channel.url,
                            0L,
                            messageTimestamp = LoopBound.Bound(ts),
                            params = params,
                            source = MessageSyncSource.INTERNAL_BACKSYNC,
                            false,
                            isContinuous = false,
                            okHttpType = SyncMode.BACK_SYNC
                        )
                    )

                    // 1. Create
                    val messageList = when (response) {
                        is ChannelResult.ChannelSuccess -> JsonHelper.getObjectListOrEmpty(response.value, "messages")
                            .mapNotNull {
                                // mapNotNull drops any JSON entry the mapper cannot turn into a
                                // message.
                                MessageMapper.map(
                                    context,
                                    channelManager,
                                    it,
                                    channel.url,
                                    channel.getChannelType()
                                )
                            }
                        is ChannelResult.ChannelError -> {
                            // Handled by the catch below only when the exception is an ApiError;
                            // anything else leaves the method.
                            throw response.exception
                        }
                    }

                    // 2. Save
                    val result = if (channel.isCacheSupported() && messageList.isNotEmpty()) {
                        if (channelManager.getDataSource().saveMessages(channel, messageList)) {
                            messageList
                        } else {
                            Logger.devWithTag(LogTag.MESSAGE_SYNC, "failed to save messages (${messageList.size}).")
                            throw IllegalStateException("failed to save messages (${messageList.size}).")
                        }
                    } else {
                        messageList
                    }
                    messages = result
                    break@retryLogic

                } catch (e: ApiError) {
                    Logger.devThrowable(e)
                    // These error codes are rethrown at once instead of being retried.
                    if (e.code == 400302 || e.code == 400309 || e.code == 400310 || e.code == 400301 || e.code == 400300) throw e
                    // Trace: failures one and two sleep and retry, the third rethrows, so a batch
                    // gets at most three requests.
                    retryCount++
                    if (retryCount < 3) {
                        // baseDelay is multiplied by 1000 to give milliseconds, and the sleep
                        // blocks the calling thread.
                        Thread.sleep((context.core.session.retryConfig.baseDelay * 1000).toLong())
                    } else {
                        Logger.devWithTag(LogTag.MESSAGE_SYNC, "exceeded max retry count when loading ts=$ts, limit=(${params.previousResultSize},${params.nextResultSize}).")
                        throw e
                    }
                }
            }

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "limit: [${params.previousResultSize}, ${params.nextResultSize}], messages : ${messages.size}. [${messages.firstOrNull()?.summary()} - ${messages.lastOrNull()?.summary()}")

            // A full page suggests more remain: 100 older messages on a PREV pass gives true, 40
            // gives false. For the idle side the requested size is 0, so its flag is always true.
            val gotPrevMessages = messages.count { it.createdAt < ts } >= params.previousResultSize
            val gotNextMessages = messages.count { it.createdAt > ts } >= params.nextResultSize

            // The chunk is marked as reaching the oldest messages only when a PREV batch came back
            // short.
            val newChunk: MessageChunk? = MessageChunk.create(
                messages = messages,
                prevSyncDone = syncData.direction == Direction.PREV && !gotPrevMessages
            )

            var updatedChunk: MessageChunk? = newChunk
            val mergeSuccess = Ref.BooleanRef()
            // When merging, the pass result becomes the channel's whole merged chunk rather than
            // just this batch.
            if (updateChannelChunk) {
                if (newChunk != null) {
                    withGroupChannel(channel, MergeChunkCallback(newChunk, mergeSuccess, this))
                }
                updatedChunk = withGroupChannel(channel, ChunkGetter)
            }

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "newChunk: $newChunk, updatedChunk: $updatedChunk, updateChannelChunk: $updateChannelChunk")

            val runLoopAgain = Ref.BooleanRef()
            // && binds tighter than ||, so only the flag for the active direction counts.
            runLoopAgain.element = syncData.direction == Direction.PREV && gotPrevMessages || syncData.direction == Direction.NEXT && gotNextMessages
            runLoopAgain.element = runLoopAgain.element && updatedChunk != null
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "hasPrev: $gotPrevMessages, hasNext: $gotNextMessages, runAgain: ${runLoopAgain.element}")

            // Example with Count(2): the first pass makes loopCount 1 and may continue, the second
            // makes it 2 and stops; -1 never stops on count.
            when (val loopCountOrTs = syncData.maxLoopCountOrTargetTs) {
                is LoopBound.Count -> {
                    syncData.loopCount++
                    if (syncData.loopCount >= loopCountOrTs.value && loopCountOrTs.value != -1) {
                        runLoopAgain.element = false
                    }
                }
                is LoopBound.Target -> {
                    // Stops once the channel's chunk already covers the target timestamp.
                    withGroupChannel(channel, RunAgainResetter(loopCountOrTs.value, runLoopAgain))
                }
                else -> {}
            }

            // Passes that would otherwise continue are still cut short if the sync stopped
            // running.
            val shouldRunAgain = runLoopAgain.element && isRunning()

            val result = MessageSyncResult(syncData.direction, updatedChunk, shouldRunAgain)
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "run result : $result")

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "syncResult: $result")
            // The listener gets each pass result synchronously, before the next request is made.
            listener?.onResult(result)
            Logger.devWithTag(LogTag.MESSAGE_SYNC, "newChunk: $updatedChunk")

            // The first pass takes updatedChunk as is; later passes merge into that same object in
            // place.
            resultChunk = resultChunk?.also { it.merge(updatedChunk) } ?: updatedChunk
            val chunk = resultChunk
            if (chunk != null) {
                Logger.devWithTag(LogTag.MESSAGE_SYNC, "resultChunk: $chunk")
                // The next pass starts from the gathered chunk's oldest edge for PREV or newest
                // edge for NEXT; because requests are inclusive, the edge message is fetched
                // again.
                syncData = SyncData(
                    ts = when (direction) {
                        Direction.PREV -> chunk.startTs
                        Direction.NEXT -> chunk.endTs
                    },
                    direction = syncData.direction,
                    maxLoopCountOrTargetTs = syncData.maxLoopCountOrTargetTs,
                    loopCount = syncData.loopCount
                )
                if (shouldRunAgain) continue
            }

            // Reached when no chunk exists yet or no further pass is wanted.
            return resultChunk
        }
    }

    override fun toString(): String {
        return "MessageSync(channel=${channel.url}, startingTs=$startingTs, loopCountOrTargetTs=[$prevLoopCountOrTargetTs, $nextLoopCountOrTargetTs], fetchLimit=$fetchLimit) ${super.toString()}"
    }

    /**
     * State for one pass; loopCount is mutated in place and copied into each new SyncData, so the
     * count spans all passes.
     */
    class SyncData(
        val ts: Long,
        val direction: Direction,
        val maxLoopCountOrTargetTs: LoopBound<Int, Long>,
        var loopCount: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SyncData) return false

            if (ts != other.ts) return false
            if (direction != other.direction) return false
            if (maxLoopCountOrTargetTs != other.maxLoopCountOrTargetTs) return false
            if (loopCount != other.loopCount) return false

            return true
        }

        /**
         * Combines all four fields with the usual 31 multiplier, matching equals.
         */
        override fun hashCode(): Int {
            var result = ts.hashCode()
            result = 31 * result + direction.hashCode()
            result = 31 * result + maxLoopCountOrTargetTs.hashCode()
            result = 31 * result + loopCount
            return result
        }

        override fun toString(): String {
            return "MessageSyncData(ts=$ts, direction=$direction, maxLoopCountOrTargetTs=$maxLoopCountOrTargetTs, loopCount=$loopCount)"
        }
    }
}
