/*
 * Loads one channel's messages for a message list, choosing between the local cache and the server
 * and writing server results back to the cache. loadPrevious and loadNext build one-sided params
 * and, when the local cache is on, go through loadMessages. loadMessages serves from cache only
 * when hitCacheData accepts the cached page; otherwise it calls the server, and it falls back to
 * the cache if that call fails. Server pages are upserted into the data source, and continuous
 * ones become a MessageChunk that enqueueFetch hands to the sync manager. checkHugeGap asks the
 * server about the gap around a point and treats its messages the same way.
 */
package app.message3

import app.callbacks.GapCheckResult
import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.channel.findChunk
import app.connect.CacheSessionState
import exception.ApiError
import app.json.getBooleanOrDefault
import app.json.getObjectListOrEmpty
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.filter.MessagePayloadFilter
import app.params.GapCheckParams
import app.params.MessageListParams
import app.request.api.MessageGapRequest
import app.request.api.MessageSyncSource
import app.result.ChannelResult
import app.result.LoopBound
import app.sync.ChunkListEvent
import app.sync.MessageChangeLogsSync
import app.sync.PollChangeLogsSync
import app.sync.SyncTrigger
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import logging.Logger
import java.util.concurrent.ExecutorService

internal class MessageRepository(
    val context: CacheSessionState,
    val channel: BaseChannel,
    val params: MessageListParams,
    val channelManager: ChannelManager,
    private val messageManager: MessageManager
) {
    val mcExecutor: ExecutorService =
        app.executor.NamedExecutor.create("mr-mcle")
    val pcExecutor: ExecutorService =
        app.executor.NamedExecutor.create("mr-pcle")

    /**
     * Sets each message's payload filter to the one on the given params. Callers use it after
     * requests widened to every payload option, so the messages show only what the list params
     * asked for.
     */
    internal object MessageListUtils {
        fun applyOptions(params: MessageListParams, messages: List<BaseMessage>) {
            for (message in messages) {
                message.setPayloadFilter(params.messagePayloadFilter)
            }
        }
    }

    var handler: MessageChangeLogsSync? = null
    var messageHandler: PollChangeLogsSync? = null

    @Throws(ApiError::class)
    fun checkHugeGap(gapParams: GapCheckParams): Pair<Boolean, GapCheckResult?> {
        Logger.debug(">> MessageRepository::checkHugeGap(). params: $gapParams")
        val context = context
        val channel = channel
        // With the local cache on, every payload option is requested so the copies stored by
        // upsert are complete. applyOptions then narrows the messages back to params' filter.
        val listParams = if (context.useLocalCache.get()) {
            params.copy().apply {
                messagePayloadFilter = MessagePayloadFilter(
                    includeReactions = true,
                    includeParentMessageInfo = true,
                    includeThreadInfo = true,
                    includePollDetails = true
                )
            }
        } else {
            params
        }
        // Sent to the server and also required by both continuity flags below, so with the cache
        // off neither side ever counts as continuous.
        val isContinuous = context.useLocalCache.get()
        val api = MessageGapRequest(listParams, gapParams, isContinuous, context.getCurrentUserId())
        // Blocks the calling thread until the reply arrives.
        when (val response: ChannelResult<JsonObject> = context.core.requestQueue().sendRequest(api, null).get()) {
            is ChannelResult.ChannelSuccess -> {
                val result = response.value
                val isHugeGap = result.getBooleanOrDefault("is_huge_gap", false)
                if (isHugeGap) {
                    return Pair(true, null)
                }
                // Entries that MessageMapper maps to null are dropped.
                val prevMessages = result.getObjectListOrEmpty("prev_messages").mapNotNull {
                    MessageMapper.fromJson(context, channelManager, it, channel.url, channel.getChannelType())
                }
                val nextMessages = result.getObjectListOrEmpty("next_messages").mapNotNull {
                    MessageMapper.fromJson(context, channelManager, it, channel.url, channel.getChannelType())
                }
                val isPrevHugeGap = result.getBooleanOrDefault("prev_hasmore", false)
                val isNextHugeGap = result.getBooleanOrDefault("next_hasmore", false)

                val upsertMessages = ArrayList<UpsertResult>()
                // Messages are only written to the data source when canSendMessages() is true;
                // otherwise upsertResults stays empty.
                if (channel.canSendMessages()) {
                    if (prevMessages.isNotEmpty()) {
                        upsertMessages.addAll(channelManager.dataSource.upsertMessages(channel, prevMessages).second)
                    }
                    if (nextMessages.isNotEmpty()) {
                        upsertMessages.addAll(channelManager.dataSource.upsertMessages(channel, nextMessages).second)
                    }
                }

                MessageListUtils.applyOptions(params, prevMessages)
                MessageListUtils.applyOptions(params, nextMessages)

                val isPrevMessageContinuous = isContinuous && result.getBooleanOrDefault("is_continuous_prev_messages", false)
                val isNextMessageContinuous = isContinuous && result.getBooleanOrDefault("is_continuous_next_messages", false)
                Logger.debugFormat("prevContinuous: $isPrevMessageContinuous, nextContinuous: $isNextMessageContinuous")

                val chunks = mutableListOf<MessageChunk>()

                // Each continuous side becomes its own chunk with hasDirtyData false, and a side
                // is skipped when create returns null. Both chunks go to the sync manager in one
                // enqueueFetch call.
                if (isPrevMessageContinuous) {
                    MessageChunk.ChunkFactory.create(prevMessages, false)?.let { chunk -> chunks.add(chunk) }
                }
                if (isNextMessageContinuous) {
                    MessageChunk.ChunkFactory.create(nextMessages, false)?.let { chunk -> chunks.add(chunk) }
                }
                if (chunks.isNotEmpty()) {
                    enqueueFetch(chunks)
                }

                val gapCheckResult = GapCheckResult(
                    prevMessages = ArrayList(prevMessages),
                    nextMessages = ArrayList(nextMessages),
                    prevHasMore = isPrevHugeGap,
                    nextHasMore = isNextHugeGap,
                    upsertResults = upsertMessages,
                    isPrevContinuous = isPrevMessageContinuous,
                    isNextContinuous = isNextMessageContinuous,
                )
                return Pair(false, gapCheckResult)
            }
            is ChannelResult.ChannelError -> {
                throw response.value
            }
        }
    }

    fun enqueueFetch(chunks: List<MessageChunk>): Boolean {
        // With the cache off, nothing is queued and false is returned. True means a FETCH sync
        // event carrying these chunks was queued.
        if (!context.useLocalCache.get()) {
            return false
        }
        channelManager
            .dataSource
            .messageSyncManager
            .enqueueSync(ChunkListEvent(channel, SyncTrigger.FETCH, chunks), null)
        return true
    }

    /**
     * The cache is used only when it is on, the channel has a chunk, and the chunk contains the
     * anchor. Even then, a page that hitCacheData rejects is loaded from the server. Whenever the
     * server is tried and throws while the cache is on, the cache page is returned with hit false;
     * with the cache off, the error is rethrown.
     */
    fun loadMessages(
        listChannel: BaseChannel,
        timestampAnchor: Long,
        listParams: MessageListParams,
        checkHugeGap: Boolean,
        source: MessageSyncSource,
    ): MessageLoadParams {
        Logger.debugFormat(">> MessageRepository::loadMessages(), checkHasNext: $checkHugeGap")
        val chunk = listChannel.findChunk { it.messageChunk }
        val context = context
        val messageParams = listParams
        if (!context.useLocalCache.get() || chunk == null || !chunk.contains(timestampAnchor)) {
            // No local cache, no message chunk, or the chunk doesn't contain the timestamp anchor.
            try {
                return loadMessagesWithoutCache(listChannel, timestampAnchor, messageParams, checkHugeGap, source).also {
                    Logger.debug("++ loadMessagesWithoutCache result size : ${it.messages.size}")
                }
            } catch (error: Exception) {
                if (context.useLocalCache.get()) {
                    return loadMessagesFromCache(timestampAnchor, listChannel, messageParams, checkHugeGap).let { cacheResult ->
                        MessageLoadParams(CacheState.CacheStateChunk(false), cacheResult, false, hasMoreNextMessage = null).also {
                            Logger.debug("++ loadMessagesFromCache result: $cacheResult")
                        }
                    }
                }
                throw error
            }
        }
        val result = loadMessagesFromCache(timestampAnchor, listChannel, messageParams, checkHugeGap)
        Logger.debug(">> MessageRepository::loadMessages(). result: $result")
        // The second value of hitCacheData is what this result carries as hasMoreNextMessage.
        val (hitCache, hasMorePrevious) = hitCacheData(chunk, result, messageParams, timestampAnchor)
        if (hitCache) {
            Logger.debug(">> MessageRepository::loadMessages() cache hit!")
            return MessageLoadParams(CacheState.CacheStateChunk(true), result, true, hasMoreNextMessage = hasMorePrevious)
        }
        // Reached when the chunk contains the anchor but the cached page is too short or not
        // covered by the chunk.
        return try {
            loadMessagesWithoutCache(listChannel, timestampAnchor, messageParams, checkHugeGap, source).also {
                Logger.debug("++ loadMessagesWithoutCache result size : ${it.messages.size}")
            }
        } catch (error: Exception) {
            if (context.useLocalCache.get()) {
                loadMessagesFromCache(timestampAnchor, listChannel, messageParams, checkHugeGap).let { cacheResult ->
                    MessageLoadParams(CacheState.CacheStateChunk(false), cacheResult, false, null).also {
                        Logger.debug("++ loadMessagesFromCache result: $cacheResult")
                    }
                }
            } else {
                throw error
            }
        }
    }

    /**
     * Returns whether the cached result can be used, and whether there are more previous messages
     * (null when no previous messages were requested).
     */
    private fun hitCacheData(
        chunk: MessageChunk,
        result: MessagePage,
        loadParams: MessageListParams,
        timestampAnchor: Long
    ): Pair<Boolean, Boolean?> {
        val messages = result.messages
        if (!chunk.covers(messages)) {
            return Pair(false, null)
        }
        var hit = true
        // check for next message cache
        if (loadParams.nextResultSize > 0) {
            // Strict comparisons, so messages created exactly at the anchor count toward neither
            // side.
            val nextCount = messages.count { it.createdAt > timestampAnchor }
            if (nextCount < loadParams.nextResultSize) {
                Logger.debug(">> MessageRepository::loadMessages(). message in chunk less than limit.")
                hit = false
            }
        }

        // check for previous message cache
        val hasMorePrevious: Boolean? = if (loadParams.previousResultSize > 0) {
            var hasMore = true
            val prevCount = messages.count { it.createdAt < timestampAnchor }
            if (prevCount < loadParams.previousResultSize) {
                val prevCacheMayEnd = chunk.prevSyncDone
                if (!prevCacheMayEnd) {
                    Logger.debugFormat(">> MessageRepository::loadMessages(). " +
                            "prev message in chunk less than limit && prevsync is not finished.")
                    hit = false
                } else {
                    // Cache too small but prev cache ended, so there are no more previous messages
                    hasMore = false
                }
            }
            hasMore
        } else {
            null
        }
        return Pair(hit, hasMorePrevious)
    }

    /**
     * When next messages are requested and checkHugeGap is set, the cache is queried a second time
     * with one more next message. For example, with nextResultSize 30 the second query asks for
     * 31. Getting 30 and then 31 messages means more follow, while 30 and 30 means none do. In
     * every other case the page's has-next value is null.
     */
    fun loadMessagesFromCache(
        timestamp: Long,
        listChannel: BaseChannel,
        params: MessageListParams,
        checkHugeGap: Boolean
    ): MessagePage {
        Logger.debug(">> MessageRepository::loadMessagesFromCache(). checkHasNext; $checkHugeGap")
        // Check if there are messages after the last messages.
        val hasMoreNextMessage = params.nextResultSize > 0

        // Increase the limit by 1 to check it. Add 1 for limit + 1(one more).
        val oneMoreParams = if (hasMoreNextMessage && checkHugeGap) {
            MessageListParams.copy(params, params.nextResultSize + 1, 1024)
        } else params

        Logger.debug(
            ">> MessageRepository::loadMessagesFromCache(). requestSize: " +
                    "[${params.previousResultSize}, ${params.nextResultSize}], " +
                    "oneMoreParamsSize: [${oneMoreParams.previousResultSize}, ${oneMoreParams.nextResultSize}]"
        )

        val context = context
        // With the cache off, an empty page with a null has-next value is returned and the data
        // source is not read.
        if (!context.useLocalCache.get()) {
            return MessagePage(emptyList(), null)
        }

        // The page itself uses the caller's params; oneMoreParams is only used to count.
        val messages = channelManager.dataSource.getMessagesFromCache(
            timestamp,
            listChannel,
            params,
            listChannel.isBroadcastChannel(),
        )
        Logger.debug(">> MessageRepository::loadMessagesFromCache(). list: ${messages.size}")
        MessageListUtils.applyOptions(params, messages)

        // Query with one more next message to tell whether there are more messages after the last one.
        if (hasMoreNextMessage && checkHugeGap) {
            val oneMoreMessages = channelManager.dataSource.getMessagesFromCache(
                timestamp,
                listChannel,
                oneMoreParams,
                listChannel.isBroadcastChannel(),
            )
            Logger.debug("messages count: ${messages.size}, oneMore messages count: ${oneMoreMessages.size}")

            return MessagePage(messages, messages.size != oneMoreMessages.size)
        }
        return MessagePage(messages, null)
    }

    @Throws(ApiError::class)
    fun loadMessagesWithoutCache(
        listChannel: BaseChannel,
        timestamp: Long,
        listParams: MessageListParams,
        checkHasNext: Boolean,
        source: MessageSyncSource
    ): MessageLoadParams {
        Logger.debug(">> MessageRepository::loadMessagesWithoutCache(). ts: $timestamp, checkHasNext: $checkHasNext")
        // Same widening as in checkHugeGap; applyOptions later restores the caller's filter from
        // listParams.
        val loadParams = if (context.useLocalCache.get()) {
            listParams.copy().apply {
                messagePayloadFilter = MessagePayloadFilter(
                    includeReactions = true,
                    includeParentMessageInfo = true,
                    includeThreadInfo = true,
                    includePollDetails = true
                )
            }
        } else {
            listParams
        }

        val chunk = listChannel.findChunk { groupChannel -> groupChannel.messageChunk }
        // The whole range is requested when there is no chunk, the chunk already contains the
        // timestamp, or both directions are asked for.
        val loadEntireRange =
            chunk == null || chunk.contains(timestamp) ||
                (loadParams.nextResultSize > 0 && loadParams.previousResultSize > 0)
        val loopBound = LoopBound.Bound(timestamp)

        val messagePage = messageManager.loadMessages(
            listChannel,
            loopBound,
            loadParams,
            source,
            loadEntireRange,
            checkHasNext
        ).also {
            Logger.debugFormat("loadParam: " +
                    "[${loadParams.previousResultSize}, " +
                    "${loadParams.nextResultSize}]. result: $it")
        }
        val messages = messagePage.messages
        // isContinuous is nullable, so null is treated like false.
        val chunkOperationResult = if (messagePage.isContinuous == true) {
            // Flags the chunk as dirty when the page holds fewer messages in total than were asked
            // for on the previous side. For example, asking for 50 previous messages and getting
            // 20 back sets it to true.
            val hasDirtyData = loadParams.previousResultSize > 0 &&
                    messages.size < loadParams.previousResultSize
            MessageChunk.ChunkFactory.create(messages, hasDirtyData)
        } else {
            null
        }
        val hasSynced = messagePage.isContinuous == true && chunkOperationResult != null
        val gapEvent = if (hasSynced) {
            // The !! holds because hasSynced requires a non-null chunk. gapEvent is true only if
            // enqueueFetch actually queued the sync, which needs the local cache on.
            enqueueFetch(listOf(chunkOperationResult!!))
        } else false
        // True when at least previousResultSize messages older than the timestamp came back, and
        // null when no previous messages were requested. For example, asking for 20 and receiving
        // 20 older messages gives true, while 19 gives false.
        val hasMoreNextMessage = if (loadParams.previousResultSize > 0) {
            val prevMessageSize = messages.count { it.createdAt < timestamp }
            prevMessageSize >= loadParams.previousResultSize
        } else {
            null
        }
        Logger.debug(">> MessageRepository::loadMessagesWithoutCache. messages: ${messages.size}")
        // An empty page skips the upsert and yields no upsert results.
        val upsertResults: List<UpsertResult> = if (messages.isNotEmpty()) {
            channelManager.dataSource.upsertMessages(listChannel, messages).second
        } else emptyList()
        Logger.debug(">> MessageRepository::loadMessagesWithoutCache. upsertResults: ${upsertResults.size}")
        // Uses listParams, not loadParams, so the caller's own payload filter is applied.
        MessageListUtils.applyOptions(listParams, messages)
        return MessageLoadParams(
            CacheState.CacheStateEmpty,
            messagePage,
            upsertResults,
            false,
            gapEvent,
            hasMoreNextMessage
        )
    }

    @Throws(ApiError::class)
    fun loadNext(ts: Long, loadCount: Int, checkHasNext: Boolean, source: MessageSyncSource): MessageLoadParams {
        Logger.debug(">> MessageRepository::loadNext()")
        Logger.debug(">> MessageRepository::loadNext()")
        // An inclusive, forward-only copy of the repository's params. With the cache on, the
        // request can be answered from the chunk through loadMessages.
        val loadParams = params.copy().apply {
            previousResultSize = 0
            inclusive = true
            nextResultSize = loadCount
        }

        return if (context.useLocalCache.get()) {
            loadMessages(channel, ts, loadParams, checkHasNext, source)
        } else {
            loadMessagesWithoutCache(channel, ts, loadParams, checkHasNext, source)
        }
    }

    /**
     * Collects every cached message from startingPoint onward in pages of 200, moving the starting
     * point to the last message of each page. Looping stops once countMismatched, applied to a
     * page and its starting point, is below 200. An empty page leaves the starting point
     * unchanged.
     */
    fun loadNextFromCacheByEnd(startingPoint: Long): ArrayList<BaseMessage> {
        Logger.debug(">> MessageRepository::loadNextFromCacheByEnd() ts=$startingPoint")
        val messages = ArrayList<BaseMessage>()
        var currentPoint = startingPoint
        while (true) {
            val queryParams = params.copy().apply {
                // Requests are inclusive, so each page starts again at currentPoint. For example,
                // a page whose last message has createdAt 5000 makes the next query begin at 5000.
                nextResultSize = 200
                previousResultSize = 0
                inclusive = true
            }

            val result = loadMessagesFromCache(currentPoint, channel, queryParams, false).messages

            // Every message at currentPoint comes back with this page, so the copies an earlier
            // page added are dropped first.
            messages.removeAll { it.createdAt == currentPoint }
            messages.addAll(result)
            // Stop once fewer messages than requested were found after the current point.
            val finished = (MessageListParams.countMismatched(result, currentPoint) < queryParams.nextResultSize)

            if (result.isNotEmpty()) {
                currentPoint = result.last().createdAt
            }
            if (finished) {
                break
            }
        }
        return messages
    }

    /**
     * Loads previous messages from cache or server.
     */
    @Throws(ApiError::class)
    fun loadPrevious(
        ts: Long,
        loadCount: Int,
        source: MessageSyncSource,
    ): MessageLoadParams {
        Logger.debug(">> MessageRepository::loadPrevious()")
        Logger.debug(">> MessageRepository::loadPrevious()")
        // A mirror of loadNext for older messages. It passes false for checkHugeGap, so
        // loadMessagesFromCache skips the extra has-next query.
        val loadParams = params.copy().apply {
            nextResultSize = 0
            inclusive = true
            previousResultSize = loadCount
        }

        return if (context.useLocalCache.get()) {
            loadMessages(channel, ts, loadParams, false, source)
        } else {
            loadMessagesWithoutCache(channel, ts, loadParams, false, source)
        }
    }
}
