/*
 * Runs one of three background jobs chosen by kind and returns the outcome to the caller of
 * call(). Kind 0 applies synced app configs such as message purge offsets and, once the session is
 * ready, does the first local load. Kind 1 sends an ApiRequest through a ConnectionManager and
 * forgets its request id on failure. Any other kind initializes a message collection: it loads
 * from cache, uses the synced chunk to decide whether the cache is enough, falls back to the API,
 * posts the outcome to the handler on the app thread, then requests change logs. owner, param and
 * key hold different types per kind, so each branch casts them, and a mismatched construction
 * fails with ClassCastException.
 */
package chat.sync2

import app.cache.ErrorCodes
import app.cache.pickCompletedValues
import app.cache.runOnAppThread
import app.callbacks.DispatchLambda
import app.callbacks.LoadAllLocalMessages
import app.callbacks.LoadChannelUrlsJob
import app.callbacks.ResetLastMessageJob
import app.channel.BaseChannel
import app.channel.listener.MessageListBatchHandler
import app.channel.request2.ChannelFilterPredicate
import app.channel.request2.ChannelQueryCallback
import app.channel.select
import app.json.JsonConverters
import app.json.JsonHelper
import app.message2.BaseMessage
import app.message2.PluginEventAction
import app.message3.MessageChunk
import app.message3.MessagePage
import app.message3.MessageLoadParams
import app.prefs.LifecyclePrefs
import app.prefs.PrefsStore
import app.request.api.MessageSyncSource
import app.settings.AppSettings
import app.stats2.CacheEvent
import app.stats2.LoadType
import chat.connection.ConnectionManager
import collection.BaseMessageCollection
import collection.CacheResult
import collection.CachePolicy
import collection.ChannelEventDetail
import collection.ChannelFieldExtractor
import collection.ChannelKeyExtractor
import collection.ChatEventType
import collection.CollectionError
import collection.MessageListPair
import collection.notifyInitializationError
import com.google.gson.JsonObject
import exception.ApiError
import app.collection.CollectionLifecycle as LifecycleState
import logging.Logger
import logging.Logger as NetworkLogger
import request.ApiRequest
import app.result.ChannelResult
import app.result.LoopBound
import java.io.Serializable
import java.util.concurrent.Callable

/**
 * Holds its inputs as untyped fields, because their meaning depends on kind.
 */
internal class ConnectTask: Callable<Any?> {
    /**
     * Selects the branch in call(); the ConnectionManager constructor fixes it at 1.
     */
    val kind: Int
    val param: Any?
    val owner: Any?
    val key: Any?
    constructor(owner: ConnectionManager,
                request: ApiRequest,
                key: String?) {
        this.kind = 1
        this.owner = owner
        this.param = request
        this.key = key
    }

    /**
     * General constructor for kind 0 and the collection case. param is declared Serializable?, so
     * the ApiError or CachePolicy passed here must also be Serializable.
     */
    constructor(kind: Int, param: Serializable?, owner: Any?, key: Any?) {
        this.kind = kind
        this.param = param
        this.owner = owner
        this.key = key
    }

    /**
     * Kind 0 body: owner must be a ChannelManager, key the connect id (used only in logs), and
     * param the connect error or null.
     */
    private fun applyAppConfigs(): Unit {
        val channelManager = owner as ChannelManager
        val connectId = key as String
        val error = param as ApiError?
        Logger.info("updateAppConfigs() configSyncNeeded=" + channelManager.context.cacheState?.configSyncNeeded)
        // Config work runs only when cacheState reports configSyncNeeded; a null cacheState counts
        // as false.
        if (channelManager.context.cacheState?.configSyncNeeded ?: false ) {
            // The timestamp of the last processed config. When none is stored, getAppSettings
            // gets null instead of a LoopBound.
            val ts = LifecyclePrefs.getLongOrNull("KEY_CURRENT_APP_CONFIG_TS")?.toLong()
            val appConfigs = channelManager.getAppSettings(if (ts != null) { LoopBound.Success<Long, String>(ts) } else { null })
            // Walks a chain of AppSettings starting at appConfigs. generateSequence asks
            // NextAppSettingsLambda for the element after each one and stops at the first null, so
            // a null appConfigs gives no iterations and stores no timestamp.
            for (config in generateSequence<Any>(appConfigs, NextAppSettingsLambda(1, channelManager))) {
                val appSettings = config as AppSettings
                Logger.info("processConfigs() configs = [" + appSettings.configs + "]")
                // Of all configs, only the message_purge_offset entry leads to any action here;
                // the rest are just logged.
                val element = appSettings.configs["message_purge_offset"]
                if (element != null) {
                    // If the entry does not convert to a JsonObject, the purge is skipped, but the
                    // timestamp below is still stored.
                    val jsonObject = JsonConverters.toJsonObjectOrNull(element)
                    if (jsonObject != null) {
                        val dataSource = channelManager.getDataSource()
                        // Keys are custom types, plus the fallback key global used below; values
                        // are offsets.
                        val messagePurgeOffsetMap = JsonHelper.toLongMap(jsonObject)
                        // Holding the data source lock keeps the in-memory update, the database
                        // reset and the deletion together with respect to other code that locks
                        // the same object.
                        synchronized(dataSource) {
                            Logger.info("updateMessageOffset() messagePurgeOffsetMap: " + messagePurgeOffsetMap)
                            dataSource.channelDataSource.getChannels().forEach {
                                // Applies the offset map to each channel already held in memory.
                                it.select(DispatchLambda(0, messagePurgeOffsetMap))
                            }
                            // Database work happens only once the session is ready; otherwise only
                            // the in-memory channels are updated.
                            if (channelManager.context.core.session.ready) {
                                val channelDataSource = dataSource.channelDataSource
                                Logger.info(">> ChannelDataSource::resetLastMessage(), messagePurgeOffset: " + messagePurgeOffsetMap)
                                channelDataSource.withDatabase(null, ResetLastMessageJob(messagePurgeOffsetMap))
                                val customTypes = messagePurgeOffsetMap.keys.toList()
                                Logger.info(">> ChannelDataSource::loadChannelUrls(), customTypes: " + customTypes)
                                // Reads (url, custom type) pairs for the map's custom types from
                                // the database, with an empty list as the fallback value.
                                val channelUrls = dataSource.channelDataSource.withDatabase(emptyList<Pair<String, String>>(), LoadChannelUrlsJob(0, customTypes)) as List<Pair<String, String>>
                                // only channels that are not currently loaded in memory
                                val channelCustomTypes = channelUrls.filter { pair: Pair<String, String> ->
                                    !dataSource.channelDataSource.getChannels().map { it.url }.contains(pair.first)
                                }.mapNotNull { pair: Pair<String, String> ->
                                    val url = pair.first
                                    // The offset comes from the channel's own custom type first,
                                    // then from global, and a channel with neither is dropped.
                                    // Example: with map {a=100, global=50}, a channel of type a
                                    // gets 100, type b gets 50, and without the global key type b
                                    // is dropped.
                                    var offset = messagePurgeOffsetMap[pair.second]
                                    if (offset == null) {
                                        offset = messagePurgeOffsetMap["global"]
                                    }
                                    if (offset != null) {
                                        url to offset
                                    } else null
                                }
                                // In-memory channels were already handled by the select call
                                // above, so only the remaining (url, offset) pairs reach this
                                // deletion.
                                dataSource.deleteMessagesBefore(channelCustomTypes)
                            }
                        }
                    }
                }
                // Stored after each config in the sequence, even one without a purge offset, so
                // the next sync resumes from the last processed ts.
                LifecyclePrefs.putLong("KEY_CURRENT_APP_CONFIG_TS", appSettings.ts)
            }
        }
        // Runs whether or not any configs were synced above.
        if (channelManager.context.core.session.ready) {
            // started gates the first local load: loadAllLocalMessages, onConnected and the size
            // check run only while it is false, and setting it true afterwards keeps later calls
            // from repeating them.
            if (!channelManager.started.get()) {
                Logger.info("[" + connectId + "] loading from db")
                val dataSource = channelManager.getDataSource()
                val autoResendEnabled = channelManager.context.params.localCacheConfig.enableAutoResend
                val messageDataSource = dataSource.messageDataSource
                Logger.info(">> MessageDataSource::loadAllLocalMessages() autoResendEnabled=" + autoResendEnabled)
                messageDataSource.withDatabase(null, LoadAllLocalMessages<Any?, Unit>(autoResendEnabled, messageDataSource))
                channelManager.getMessageManager().onConnected()
                channelManager.started.set(true)
                channelManager.getDataSource().reduceDbSizeIfExceedsMaxSize()
            }
            // With no error in param, sync is paused and pending messages are cleared in both the
            // data source and the message manager; with an error these steps are skipped.
            if (error == null) {
                channelManager.getDataSource().pauseSync()
                channelManager.getDataSource().resetPendingMessages()
                channelManager.getMessageManager().clearPendingMessages()
            }
        }
    }

    // kind 0: app config sync after connect, 1: API request, else: message collection initialization
    override fun call(): Any? {
        when (kind) {
            0 -> {
                return applyAppConfigs()
            }
            1 -> {
                val connectionManager = owner as ConnectionManager
                val request = param as ApiRequest
                // An optional request id, removed from connectionManager.requestIds only when the
                // request fails.
                val requestId = key as String?
                return when(val res = connectionManager.sendApiRequest(request)) {
                    is ChannelResult.ChannelSuccess<*> ->
                        ChannelResult.ChannelSuccess((res.value as JsonObject).asJsonObject)
                    is ChannelResult.ChannelError ->{
                        // A null id skips the removal; in both cases the error result is returned
                        // unchanged.
                        requestId?.let {
                            connectionManager.requestIds.remove(it)
                            NetworkLogger.debugFormat("remove requestId: %s", it)
                        }
                        res
                    }
                }
            }
            else -> {
                // Collection initialization: owner is the collection, param the CachePolicy, and
                // key the optional batch handler.
                @Suppress("UNCHECKED_CAST")
                val messageCollection = owner as BaseMessageCollection<BaseChannel>
                val handler = key as MessageListBatchHandler?
                val initPolicy = param as CachePolicy
                // A true result from initializeCache() counts as an invalid initialization: the
                // handler, if any, gets INVALID_INITIALIZATION and nothing else runs, so the
                // lifecycle is left as it was.
                if (messageCollection.lifecycle.initializeCache()) {
                    handler?.let { notifyInitializationError(it, CollectionError.INVALID_INITIALIZATION) }
                    return Unit
                }
                messageCollection.hasPrevious = true
                // hasNext starts false only for a startingPoint of Long.MAX_VALUE, the same value
                // the failure handling below treats as the newest end; hasPrevious always starts
                // true.
                messageCollection.hasNext = messageCollection.startingPoint != Long.MAX_VALUE
                // The cache list is emptied so that it holds only what the load below adds.
                messageCollection.cachedMessages.clear()
                // The channel is fetched with allowCache to read its chunk info. An ApiError is
                // logged and gives a null channel, which later forces a cache miss.
                val cachedChannel = try {
                    messageCollection.channel.let {
                        messageCollection.collectionManager.getChannel(
                            it.getChannelType(),
                            isInternal = true,
                            channelUrl = it.url,
                            allowCache = true
                        )
                    }
                } catch (e: ApiError) {
                    Logger.info("get channel failed: "+e)
                    null
                }
                // Copies startTs, endTs and prevSyncDone into a new MessageChunk; the result is
                // null when there is no channel or no chunk.
                val chunkInfo = (cachedChannel?.select(ChannelKeyExtractor) as MessageChunk?)?.let { MessageChunk(it.startTs, it.endTs, it.prevSyncDone) }
                val messageListResult = try {
                    // A disposed collection becomes an ApiError with code 800600, which the catch
                    // turns into a Failure like any other exception.
                    if (messageCollection.isDisposed()) throw ApiError("Collection has been disposed.", 800600)
                    val repository = messageCollection.messageRepository
                    val startingPoint = messageCollection.startingPoint
                    Logger.debug(">> MessageRepository::loadPreviousAndNextFromCache(). checkHasNext: true")
                    LoopBound.Success<MessagePage, ApiError>(repository.loadMessagesFromCache(startingPoint, repository.channel, repository.params, true))
                } catch (e: Exception) {
                    Logger.warnException(e)
                    // Every exception is wrapped as an ApiError with code 0.
                    LoopBound.Failure<MessagePage, ApiError>(ApiError(0, e))
                }
                finally {
                    // The lifecycle moves to INITIALIZED_CACHE whether the cache load succeeded or
                    // failed.
                    messageCollection.setLifecycle(LifecycleState.INITIALIZED_CACHE)
                }
                // cacheHasNext is the cache page's hasNext on success and null on failure; it is
                // used only on a cache hit.
                val cacheHasNext = if (messageListResult is LoopBound.Success<*, *>) {
                    val page = messageListResult.value as MessagePage
                    val cachedMessages = messageCollection.cachedMessages
                    val pageMessages = page.messages
                    synchronized(cachedMessages) {
                        cachedMessages.messages.addAll(pageMessages)
                    }
                    val hasNext = page.hasNext
                    // The handler gets the cached page on the app thread before any network work.
                    // handler may be null, so runOnAppThread takes a nullable receiver.
                    handler.runOnAppThread(PluginEventAction(3, page))
                    hasNext
                } else {
                    if (messageListResult is LoopBound.Failure<*, *>) {
                        // A cache failure is reported to the handler too, and initialization still
                        // goes on to the network check.
                        handler.runOnAppThread(ActionSwitchLambda(6, messageListResult))
                    }
                    null
                }
                val cacheList = messageCollection.cachedMessages.getChronologicallySortedSnapshot()
                val sp = messageCollection.startingPoint
                val cache = messageCollection.cachedMessages
                val params = messageCollection.params
                Logger.debug("chunk: $chunkInfo, cacheList: [${cacheList.firstOrNull()?.createdAt}, ${cacheList.lastOrNull()?.createdAt}]")
                // Chooses between CacheHit and CacheMiss. The Boolean argument is later read as
                // channelRefreshed, and a miss may carry the refresh error as channelException.
                val needsNetwork = when {
                    // Without chunk info, nothing is known to be synced, so the cache alone is not
                    // used.
                    chunkInfo == null -> {
                        CacheResult.CacheMiss(false, null)
                    }
                    !chunkInfo.covers(cacheList) -> {
                        // The synced chunk doesn't cover the cached messages
                        CacheResult.CacheMiss(false, null)
                    }
                    else -> {
                        // A count before the starting point below previousResultSize is a miss,
                        // unless prevSyncDone marks the older side as fully synced. Example:
                        // previousResultSize 30, 12 cached before sp and prevSyncDone false gives
                        // a miss.
                        val prevCount = cache.countBefore(sp, false)
                        Logger.debug("prevCount: $prevCount, prevSize: ${params.previousResultSize}")
                        if (!chunkInfo.prevSyncDone && prevCount < params.previousResultSize) {
                            CacheResult.CacheMiss(false, null)
                        } else {
                            val nextCount = cache.countAfter(sp, false)
                            Logger.debug("nextCount: $nextCount, nextSize: ${params.nextResultSize}")
                            // When too few newer messages are cached, the channel is refetched
                            // from the server and tested against the chunk with
                            // ChannelFilterPredicate. A true result is a hit, while false or null
                            // is a miss, and both outcomes mark the channel as refreshed.
                            if (nextCount < params.nextResultSize) {
                                try {
                                    messageCollection.channel = messageCollection.fetchChannel(true)
                                    val hasLatest = messageCollection.channel.select(ChannelFilterPredicate(1, chunkInfo)) as Boolean? ?: false
                                    Logger.debug("hasLatestMessage: $hasLatest, latest: ${messageCollection.channel.select(ChannelFieldExtractor)}")
                                    if (hasLatest) {
                                        CacheResult.CacheHit(true)
                                    } else {
                                        CacheResult.CacheMiss(true, null)
                                    }
                                } catch (e: ApiError) {
                                    Logger.info(">> ${messageCollection.className}::refreshChannel(). e: ${e.code}")
                                    // A refresh failure is a miss that keeps the error for the
                                    // refresh notification below.
                                    CacheResult.CacheMiss(true, e)
                                }

                            } else {
                                // Enough cached messages on both sides gives a hit without
                                // refetching the channel.
                                CacheResult.CacheHit(false)
                            }
                        }
                    }
                }
                messageCollection.appendLocalCacheEventStat(LoadType.INITIAL_LOAD, if (needsNetwork is CacheResult.CacheHit) CacheEvent.CACHE_HIT else CacheEvent.CACHE_MISS)
                Logger.debug("initPolicy=${initPolicy}, cacheHitResult=$needsNetwork, cacheHasNext=$cacheHasNext")
                // On a hit the result is the sorted cache snapshot with an empty second list, and
                // hasNext comes from the cache page.
                val newMessagesResult = if (needsNetwork is CacheResult.CacheHit) {
                    val pair = MessageListPair(messageCollection.cachedMessages.getChronologicallySortedSnapshot(), emptyList())
                    messageCollection.applyHasNext(cacheHasNext, pair)
                    LoopBound.Success<MessageListPair, ApiError>(pair)
                } else if (needsNetwork is CacheResult.CacheMiss) {
                    val result = try {
                        // Same disposed check as the cache load, since the collection may have
                        // been disposed during the steps above.
                        if (messageCollection.isDisposed()) throw ApiError(
                            "Collection has been disposed.",
                            800600
                        )
                        val repository = messageCollection.messageRepository
                        val startingPoint = messageCollection.startingPoint
                        val hasNext = messageCollection.hasNext
                        val source = MessageSyncSource.EXTERNAL_COLLECTION
                        Logger.debug(">> MessageRepository::loadPreviousAndNextWithoutCache()")
                        // hasNext here is the value set from startingPoint at the start of this
                        // branch.
                        LoopBound.Success<MessageLoadParams, ApiError>(repository.loadMessagesWithoutCache(repository.channel, startingPoint, repository.params, hasNext, source))
                    } catch (e: Exception) {
                        Logger.warnException(e)
                        LoopBound.Failure<MessageLoadParams, ApiError>(ApiError(0, e))
                    }
                    if (result is LoopBound.Success<MessageLoadParams, ApiError>) {
                        val cache = messageCollection.cachedMessages
                        // CACHE_AND_REPLACE_BY_API drops the cached messages first. Other policies
                        // keep them, and the API result is upserted into them.
                        when (initPolicy) {
                            CachePolicy.CACHE_AND_REPLACE_BY_API -> {
                                cache.clear()
                            }
                            else -> {
                            }
                        }
                        val newMessages = result.value.page
                        val deleteOnSuccess = result.value.messages
                        Logger.debug("initialize::api result: ${newMessages.messages}, policy: $initPolicy")
                        // The first list is the fetched page after upsertAll and excludeSucceeded
                        // with deleteOnSuccess. The second is
                        // deleteOnSuccess.pickCompletedValues().
                        val pair = MessageListPair(BaseMessageCollection.excludeSucceeded(cache.upsertAll(newMessages.messages), deleteOnSuccess), deleteOnSuccess.pickCompletedValues().filterIsInstance<BaseMessage>())
                        // On this path hasNext comes from the API page rather than the cache page.
                        messageCollection.applyHasNext(result.value.page.hasNext, pair)
                        LoopBound.Success<MessageListPair, ApiError>(pair)
                    } else {
                        if (result !is LoopBound.Failure<*, *>) {
                            throw NoWhenBranchMatchedException()
                        }
                        val notFound = result.value as ApiError
                        val oldestTimestamp = messageCollection.oldestTimestamp
                        val latestTimestamp = messageCollection.latestTimestamp
                        val code = notFound.code
                        Logger.debug("Failed from api: $code, empty: ${cache.isEmpty()}")
                        // After an API failure the cached messages are kept and only the synced
                        // timestamps change. If the chunk covers the cache, they are expanded;
                        // otherwise a startingPoint of Long.MAX_VALUE sets both to the newest
                        // cached message and 0 sets both to the oldest. Any other starting point
                        // leaves them unchanged.
                        if (!cache.isEmpty()) {
                            val snapshot = cache.getChronologicallySortedSnapshot()
                            if (chunkInfo != null && chunkInfo.covers(snapshot)) {
                                Logger.info("expanding syncedTs")
                                messageCollection.updateCachedTimestamps()
                            } else if (messageCollection.startingPoint == Long.MAX_VALUE) {
                                Logger.info("setting syncedTs to latest message[${cache.latest?.createdAt}]. (sp=Long.MAX_VALUE)")
                                cache.latest?.let {
                                    latestTimestamp.setTimestamp(it.createdAt)
                                    oldestTimestamp.setTimestamp(it.createdAt)
                                }
                            } else if (messageCollection.startingPoint == 0L) {
                                Logger.info("setting syncedTs to oldest message[${cache.oldest?.createdAt}]. (sp=0)")
                                cache.oldest?.let {
                                    latestTimestamp.setTimestamp(it.createdAt)
                                    oldestTimestamp.setTimestamp(it.createdAt)
                                }
                            }
                        }
                        // The failure is still returned so that the handler receives the API
                        // error.
                        LoopBound.Failure<MessageListPair, ApiError>(notFound)
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
                // INITIALIZED is set before anything is posted, on success and failure alike.
                messageCollection.setLifecycle(LifecycleState.INITIALIZED)
                if (newMessagesResult is LoopBound.Success<*, *>) {
                    val pair = newMessagesResult.value as MessageListPair
                    val lambda = BroadcastLambda(5, pair)
                    // The message pair is handed to the handler on the app thread.
                    handler.runOnAppThread { lambda(it) }
                    // Messages in the second list, taken from deleteOnSuccess, are also announced
                    // as EVENT_MESSAGE_SENT; on a cache hit this list is empty.
                    if (pair.updatedMessages.isNotEmpty()) messageCollection.notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_SENT, pair.updatedMessages, true)
                } else if (newMessagesResult is LoopBound.Failure<*, *>) {
                    // An API failure reaches the handler through ChannelQueryCallback kind 2.
                    handler.runOnAppThread(ChannelQueryCallback(2,newMessagesResult))
                }
                var triggered = needsNetwork
                // Change logs are requested whether the load hit, missed or failed.
                messageCollection.requestChangeLogs()
                // If the channel was already refetched during the cache check, only a
                // CHANNEL_REFRESH notification is sent; otherwise refreshChannel is called. A
                // refresh error is passed on only when its code is in ErrorCodes.ignoredCodes, and
                // any other error code sends no notification.
                if (triggered.channelRefreshed) {
                    if (triggered is CacheResult.CacheHit) {
                        messageCollection.notifyChannelRefresh(ChatEventType.CHANNEL_REFRESH, ChannelEventDetail.ResetDetail, null)
                    } else if (triggered is CacheResult.CacheMiss) {
                        val theEx = triggered.channelException
                        if (theEx == null) {
                            messageCollection.notifyChannelRefresh(ChatEventType.CHANNEL_REFRESH, ChannelEventDetail.ResetDetail, null)
                        } else if (ErrorCodes.ignoredCodes.contains(theEx.code)) {
                            messageCollection.notifyChannelRefresh(ChatEventType.CHANNEL_REFRESH, ChannelEventDetail.ResetDetail, theEx)
                        }
                    }
                } else {
                    messageCollection.refreshChannel(ChatEventType.CHANNEL_REFRESH, ChannelEventDetail.ResetDetail)
                }
                return Unit
            }
        }
    }
}
