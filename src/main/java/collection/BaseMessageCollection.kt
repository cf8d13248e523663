/*
 * Keeps a sorted, windowed in-memory list of one channel's messages. It reconciles that list with
 * live channel events and cache results, and forwards the changes to a listener handler on the app
 * thread. request() moves the lifecycle from CREATED to INITIALIZE_STARTED and hands the rest of
 * startup to a task on the write executor. Until the collection is initialized, the notify methods
 * only pass events from the four local-message sources, and only once initialization has started.
 * Incoming messages go through classifyMessages, which checks them against the [oldest, latest]
 * timestamp window and the hasPrevious/hasNext flags and applies the result to cachedMessages;
 * notifyCacheUpsertResults then sends the added, updated and deleted lists to the handler. Gap
 * fills, prefetch, mute checks and removals run as tasks on named executors, and dispose shuts all
 * of them down under the lifecycle lock.
 */
package collection

import app.cache.ErrorCodes
import app.cache.TimestampHolder
import app.cache.runOnAppThread
import app.callbacks.CacheSyncCallback
import app.callbacks.TimeoutCallbackWrapper
import app.callbacks.UpsertResult
import app.auth.AuthSession
import app.prefs.LocalCachePrefs
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.ChannelType
import app.channel.GroupChannel
import app.channel.FeedChannel
import app.chat.SortOrder
import app.connect.CacheSessionState as SdkContext
import exception.ApiError
import app.executor.NamedExecutor
import app.executor.TimeoutScheduler
import app.filter.MessagePayloadFilter
import app.events.EventDispatcher
import app.channel.listener.ChannelCollectionHandler
import app.channel.listener.MessageListBatchHandler
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.GroupChannelCollectionHandler
import app.channel.listener.MessageListHandler
import app.channel.listener.OpenChannelCollectionHandler
import app.collection.CollectionLifecycle as CollectionState
import chat.sync2.ChannelManager
import chat.sync2.ConnectTask
import chat.sync2.DelegatingGroupChannelListener
import app.message2.BaseMessage
import app.message2.ReactionEvent
import app.message2.ReplyType
import app.message2.ThreadInfoUpdateEvent
import app.params.MessageChangeLogsParams
import app.params.MessageListParams
import app.message3.MessageCollection
import app.repository.MessageCollectionResult
import app.message3.MessageManager
import app.message3.MessageRepository
import app.message3.MessageCacheLoadTask
import app.stats2.CacheEvent
import app.stats2.LocalCacheEventStat
import app.stats2.LoadType
import app.stats2.LocalCacheStat
import app.stats2.StatManager
import app.sync.ChannelEvent
import app.sync.MessageChangeLogsSync
import app.task.LoadPreviousTask
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.firebase.crashlytics.internal.concurrency.d_2
import connection.ConnectionTask
import logging.Logger
import task.TaskCallableImpl
import member.MemberState
import member.MuteState
import member.RestrictionInfo
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.withLock

/**
 * Generic over the channel type; subclasses supply fetchChannel. startingPoint sets the initial
 * window. Long.MAX_VALUE means the newest end, so hasNext starts false. 0 means the oldest end,
 * and any other value is a timestamp that both window bounds start at.
 */
internal abstract class BaseMessageCollection<T : BaseChannel>(
    client: SdkContext,
    internal val channelManager: ChannelManager,
    internal val statManager: StatManager,
    val messageParams: MessageManager,
    statCallback: ((EventDispatcher) -> Unit) -> Unit,
    instanceId: String,
    var channel: T,
    val params: MessageListParams,
    internal val startingPoint: Long,
    internal val prefetchOnReconnect: Boolean,
): BaseCollection(client, channelManager, statManager, statCallback, instanceId) {

    /**
     * Set by request() before the init task is submitted. appendLocalCacheEventStat reports its
     * name, which is null before request() has run. It is volatile because executor threads read
     * it.
     */
    @Volatile
    var initPolicy: CachePolicy? = null

    /**
     * Receives every collection callback. notifyCacheUpsertResults returns early while it is null,
     * and dispose sets it back to null.
     */
    var dispatcher: ChannelCollectionHandler<T, *, *>? = null
    /**
     * Served as the token by the AuthSession built in requestChangeLogs, which returns an empty
     * string when this is null. That session's refresh() clears it.
     */
    var changelogToken: String? = null
    /**
     * Holds at most one scheduler. createTimeoutScheduler cancels the previous one before
     * replacing it, and stopTimeoutScheduler cancels it and clears the field.
     */
    var timeoutScheduler: TimeoutScheduler? = null

    /**
     * A random id fixed for this instance and attached to every LocalCacheEventStat it records, so
     * stats from one collection share the same id.
     */
    val requestId = UUID.randomUUID().toString()

    // == message collections ==
    val messageRepository = MessageRepository(client, channel, params, channelManager, messageParams)
    /**
     * The sort order follows params.reverse: DESC when reverse is set, ASC otherwise. oldest and
     * latest on this collection are read as the window bounds elsewhere.
     */
    val cachedMessages = MessageCollection(
        if (params.reverse) SortOrder.DESC else SortOrder.ASC
    )

    // == Executors ==
    internal val writeExecutor = NamedExecutor
        .create("mc-w")
    /**
     * Each gap direction has its own executor. fillNextGap and fillPreviousGap return without
     * submitting once ExecutorHelpers reports theirs as not enabled, which includes after dispose
     * has called shutdownNow on it.
     */
    val nextGapExecutor = NamedExecutor
        .create("mc-ngap")
    val previousGapExecutor = NamedExecutor
        .create("mc-pgap")
    val hiddenGapExecutor = NamedExecutor
        .create("mc-hgap")

    // == State Variables ==
    @Volatile
    var hasNext = startingPoint != Long.MAX_VALUE
    /**
     * Starts true and is recomputed from cache counts in applyHasNext. dispose clears it together
     * with hasNext.
     */
    @Volatile
    var hasPrevious = true
    /**
     * Fallback lower bound of the window while the cache is empty. A startingPoint of 0 maps to
     * Long.MAX_VALUE. Example: startingPoint=1000 gives oldest=1000 and latest=1000, while
     * startingPoint=Long.MAX_VALUE gives oldest=MAX, latest=0 and hasNext=false.
     */
    val oldestTimestamp = TimestampHolder(Long.MAX_VALUE).also {
        it.setTimestamp(if (startingPoint != 0L) startingPoint else Long.MAX_VALUE)
    }
    /**
     * Fallback upper bound, mirroring the one above. Long.MAX_VALUE maps to 0, so with an empty
     * cache and no startingPoint the window [MAX, 0] contains no timestamp.
     */
    val latestTimestamp = TimestampHolder(0).also {
        it.setTimestamp(if (startingPoint != Long.MAX_VALUE) startingPoint else 0)
    }

    /**
     * Listener whose reaction and thread-info callbacks are routed back into onMessagesUpdated on
     * this collection.
     */
    val eventHandler = ChannelEventHandler()
    /**
     * Lazy, so it takes the runtime subclass name; log lines then name the concrete collection
     * rather than this base class.
     */
    val className by lazy { this::class.java.simpleName }

    /**
     * Marks the collection CREATED, then queues a ConnectionTask on the write executor. Any later
     * write task queues behind it on the same executor.
     */
    init {
        setLifecycle(CollectionState.CREATED)
        ExecutorHelpers.submitIfEnabled(writeExecutor, ConnectionTask(client, this, channelManager, 1))
    }

    /**
     * Orders the failed and pending lists returned by loadFailedMessages and loadPendingMessages.
     */
    internal val messageComparator = TimestampComparator(this)

    /**
     * Queues a FillNextGapTask covering oldestMessageTs to targetTs. It does nothing once
     * nextGapExecutor is no longer enabled.
     */
    fun fillNextGap(
        oldestMessageTs: Long,
        targetTs: Long,
        shouldPrefetch: Boolean
    ) {
        Logger.debug(">> $className::fillNextGap(). isPrefetch: $shouldPrefetch, oldestTs=$oldestMessageTs, targetTs=$targetTs, hasNext: $hasNext")
        if (!ExecutorHelpers.isEnabled(nextGapExecutor)) return
        // The prefetch flag only survives while hasNext is true. Example: shouldPrefetch=true with
        // hasNext=false submits the task with false.
        val styleApplied = if (shouldPrefetch) hasNext else false
        ExecutorHelpers.submitIfEnabled(
            nextGapExecutor,
            FillNextGapTask(
                oldestMessageTs,
                styleApplied,
                this,
                targetTs
            )
        )
    }

    /**
     * The latestTimestamp parameter shadows the property of the same name; the task receives the
     * argument, not the property.
     */
    fun fillPreviousGap(
        oldestMessageTs: Long,
        latestTimestamp: Long,
    ) {
        Logger.debug(">> $className::fillPreviousGap(). oldestTs=$oldestMessageTs, latestTs=$latestTimestamp")
        val executor = previousGapExecutor
        if (!ExecutorHelpers.isEnabled(executor)) return
        // Equal bounds leave an empty range, so no task is queued.
        if (oldestMessageTs == latestTimestamp) {
            Logger.debug(">> $className::fillPreviousGap(). oldestTs is same as latestTs. stopping.")
            return
        }
        // Note the argument order: the latest timestamp goes first and the oldest last.
        ExecutorHelpers.submitIfEnabled(
            executor,
            FillPreviousGapTask(
                latestTimestamp,
                this,
                oldestMessageTs
            )
        )
    }

    /**
     * Returns an empty list before initialization has started, and when the local cache is off.
     * Otherwise it returns the channel's entries from sentByChannel that match params, sorted by
     * messageComparator.
     */
    fun loadFailedMessages(): List<BaseMessage> {
        if (!lifecycle.initializeStarted()) {
            Logger.warn("Collection is not initialized.")
            return emptyList()
        }
        val messageDataSource = channelManager.getDataSource().messageDataSource
        Logger.debugFormat(">> MessageDataSource::loadFailedMessages() channel: ${channel.url}")
        // failed messages are kept in memory per channel url
        val failedMessages = if (!messageDataSource.cacheManager.useLocalCache.get()) {
            emptyList()
        } else {
            // The entry is copied with toList while the data source lock is held, so filtering and
            // sorting work on the copy outside the lock. A channel with no entry yields an empty
            // list.
            messageDataSource.lock.withLock {
                messageDataSource.sentByChannel[channel.url]?.toList()
            } ?: emptyList()
        }
        return failedMessages
            .filter { params.matches(it) }
            .sortedWith(messageComparator)
    }

    /**
     * Gated on initializeCache rather than initializeStarted. Before that stage it returns false
     * whatever the flag says.
     */
    fun hasNextMessages(): Boolean {
        if (!lifecycle.initializeCache()) {
            Logger.warn("Collection is not initialized.")
            return false
        }
        return hasNext
    }

    /**
     * Same gate as hasNextMessages. loadPrevious relies on this returning false before the cache
     * stage.
     */
    fun hasPreviousMessages(): Boolean {
        if (!lifecycle.initializeCache()) {
            Logger.warn("Collection is not initialized.")
            return false
        }
        return hasPrevious
    }

    /**
     * Same flow as loadFailedMessages, but it reads pendingByChannel.
     */
    fun loadPendingMessages(): List<BaseMessage> {
        if (!lifecycle.initializeStarted()) {
            Logger.warn("Collection is not initialized.")
            return emptyList()
        }
        val messageDataSource = channelManager.getDataSource().messageDataSource
        Logger.debugFormat(">> MessageDataSource::loadPendingMessages(). channel: ${channel.url}")
        // pending messages are kept in memory per channel url
        val pendingMessages = if (!messageDataSource.cacheManager.useLocalCache.get()) {
            emptyList()
        } else {
            messageDataSource.lock.withLock {
                messageDataSource.pendingByChannel[channel.url]?.toList()
            } ?: emptyList()
        }
        return pendingMessages
            .filter { params.matches(it) }
            .sortedWith(messageComparator)
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the initializeStarted check before
     * the lifecycle changes. Failures reach the listener through notifyInitializationError instead
     * of being thrown.
     */
    @Synchronized
    fun request(
        initPolicy: CachePolicy,
        listener: MessageListBatchHandler
    ) {
        Logger.debug(">> $className::init(), startingPoint=$startingPoint")
        // Disposal is checked first, so a disposed collection reports COLLECTION_DISPOSED even if
        // it was initialized before.
        if (isDisposed) {
            notifyInitializationError(
                listener,
                CollectionError.COLLECTION_DISPOSED
            )
            return
        }
        // Any second call after initialization has started is rejected with
        // INVALID_INITIALIZATION.
        if (lifecycle.initializeStarted()) {
            notifyInitializationError(
                listener,
                CollectionError.INVALID_INITIALIZATION
            )
            return
        }
        // Stored before the lifecycle changes and before ConnectTask is submitted, so code running
        // on the write executor can read it.
        this.initPolicy = initPolicy
        // set lifecycle as INITIALIZE_STARTED
        setLifecycle(CollectionState.INITIALIZE_STARTED)
        // Records one LocalCacheStat holding whether the local cache is on and the text of the
        // chosen policy.
        statManager.append(
            LocalCacheStat(
                client.useLocalCache.get(),
                LocalCacheStat.CollectionInterface(initPolicy.toString(), 1)
            )
        )

        // The actual startup runs asynchronously on the write executor, behind the ConnectionTask
        // queued in init.
        ExecutorHelpers.submitIfEnabled(writeExecutor, ConnectTask(
            2,
            initPolicy,
            this,
            listener
        ))
    }

    /**
     * true if target channel is current channel
     */
    internal fun isCurrentChannel(channelUrl: String): Boolean = channelUrl == channel.url

    /**
     * Submits a LoadPreviousTask only when hasPrevious is true, which already requires the cache
     * stage, and the collection is initialized. Otherwise it answers at once on the app thread.
     */
    fun loadPrevious(pListener: MessageListHandler) {
        Logger.debug(">> $className::loadPrevious(). hasPrevious: $hasPrevious, isLive: $isInitialized")
        if (hasPreviousMessages() && isInitialized) {
            ExecutorHelpers.submitIfEnabled(writeExecutor, LoadPreviousTask(1, this, pListener))
        } else {
            runOnAppThread(pListener) {
                // CREATED, INITIALIZE_STARTED and INITIALIZED_CACHE all count as not initialized
                // here (800100), and DISPOSED gives 800600. Any other state means the collection
                // is initialized but hasPrevious is false, so it returns an empty list with no
                // error.
                when (lifecycle) {
                    CollectionState.INITIALIZED_CACHE,
                    CollectionState.INITIALIZE_STARTED,
                    CollectionState.CREATED ->
                        it.onResult(
                            null,
                            ApiError("Collection has not been initialized.", 800100)
                        )
                    CollectionState.DISPOSED ->
                        it.onResult(
                            null,
                            ApiError("Collection has been disposed.", 800600)
                        )
                    else ->
                        // no messages to fetch
                        it.onResult(emptyList(), null)
                }
            }
        }
    }


    /**
     * Notify single event for list of UpsertResult
     */
    fun notifyCacheUpsertResults(result: MessageCollectionResult) {
        // The source type decides whether the result may pass before initialization.
        val source = result.type
        Logger.info(">> $className::notifyCacheUpsertResults(). live: $isInitialized")
        // Without a handler there is no one to notify.
        if (dispatcher == null) return
        // If not initialized && local source is not from initialize step then REJECT
        if (!isInitialized && (
                    !lifecycle.initializeStarted() || !isLocalMessageEvent(
                        source
                    )
                    )
        ) return
        if (!isInitialized && isLocalMessageEvent(source)) {
            Logger.debugFormat("init started. local source: $source")
        }
        val updatedMessages = result.updatedMessages
        val addedMessages = result.added
        Logger.debugFormat(">> $className::notifyCacheUpsertResults(). context: $source, added: ${addedMessages.size}, updated: ${updatedMessages.size}, deleted: ${result.deleted.size}")
        // Lists go out in a fixed order, added, then updated, then deleted, each as its own
        // callback and each with isRequired=false. Empty lists are skipped.
        if (addedMessages.isNotEmpty()) {
            notifyMessagesAdded(source, addedMessages, false)
        }
        if (updatedMessages.isNotEmpty()) {
            notifyMessagesUpdated(source, updatedMessages, false)
        }
        val deleted = result.deleted
        if (deleted.isNotEmpty()) {
            notifyMessagesDeleted(source, deleted, false)
        }
        if (addedMessages.isNotEmpty() || updatedMessages.isNotEmpty() || result.deleted.isNotEmpty()) {
            runOnAppThread(this) {
                isLocalMessageEvent(result.type)
            }
        }
    }

    /**
     * The channel is removed from the local data source whether or not the collection is
     * initialized. The second argument is the group channel's isPushEnabled, or false for other
     * channel types.
     */
    fun notifyEvent(
        collectionEventSource: CollectionEventSource,
        eventDetail: ChannelEventDetail,
        channelUrl: String
    ) {
        Logger.debugFormat("source: $collectionEventSource, detail: $eventDetail")
        // always delete local cache
        channelManager.getDataSource().deleteChannels(
            listOf(channel.url),
            ChannelExtensions.runIfGroupChannel(channel) { it.isPushEnabled } ?: false
        )
        if (!isInitialized) return
        // Each handler kind gets its own context type built from the same source and detail. Other
        // handler types receive nothing.
        runOnAppThread(dispatcher) {
            when (it) {
                is OpenChannelCollectionHandler -> it.onChannelDeleted(GroupChannelContext(collectionEventSource, eventDetail), channelUrl)
                is GroupChannelCollectionHandler -> it.onChannelDeleted(FeedChannelContext(collectionEventSource, eventDetail), channelUrl)
            }
        }
    }

    /**
     * An error always goes down the deletion path. Without an error, only group channels are
     * handled, through runIfGroupChannel. A member state of NONE is treated as deletion; any other
     * state reports an update and, if the channel is muted, queues a mute check.
     */
    fun notifyChannelRefresh(
        source: CollectionEventSource,
        detail: ChannelEventDetail,
        error: ApiError?
    ) {
        if (error != null) {
            notifyEvent(source, detail, channel.url)
        } else {
            ChannelExtensions.runIfGroupChannel(channel) {
                if (it.memberState == MemberState.NONE) {
                    notifyEvent(source, detail, it.url)
                } else {
                    notifyChannelUpdated(source, detail)
                    if (it.isMuted) {
                        checkMuted(MuteState.MUTED)
                    }
                }
            }
        }
    }

    /**
     * Reports a channel change to the handler, but only after initialization.
     */
    fun notifyChannelUpdated(
        collectionEventSource: CollectionEventSource,
        eventDetail: ChannelEventDetail
    ) {
        Logger.debugFormat("source: $collectionEventSource, detail: $eventDetail")
        if (!isInitialized) return
        // The channel is captured before posting, so the app-thread callback sees the channel as
        // it was at call time even if refreshChannel swaps it meanwhile.
        val localChannel = channel
        runOnAppThread(dispatcher) {
            // OpenChannelCollectionHandler only fires for a GroupChannel, and
            // GroupChannelCollectionHandler only for a FeedChannel. Any other pairing is dropped
            // silently.
            when (it) {
                is OpenChannelCollectionHandler -> {
                    if (localChannel is GroupChannel) {
                        it.onChannelChanged(
                            GroupChannelContext(
                                collectionEventSource,
                                eventDetail
                            ),
                            localChannel
                        )
                    }
                }
                is GroupChannelCollectionHandler -> {
                    if (localChannel is FeedChannel) {
                        it.onChannelChanged(
                            FeedChannelContext(
                                collectionEventSource,
                                eventDetail
                            ),
                            localChannel
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns early on an empty list. Before initialization it applies the same local-source gate
     * as notifyCacheUpsertResults.
     */
    fun notifyMessagesAdded(
        source: CollectionEventSource,
        messages: List<BaseMessage>,
        isRequired: Boolean
    ) {
        Logger.debugFormat("source: $source, messages: ${messages.size}")
        if (messages.isEmpty()) return
        if (!isInitialized) {
            if (!lifecycle.initializeStarted() || !isLocalMessageEvent(source)) return
            if (isLocalMessageEvent(source))
                Logger.debugFormat("init started. local source: $source")
        }
        // The params' payload filter is applied to each message before it reaches the handler.
        messages.forEach {
            it.applyPayloadFilter(params.messagePayloadFilter)
        }
        val localChannel = channel
        runOnAppThread(dispatcher) {
            when (it) {
                is OpenChannelCollectionHandler -> {
                    if (localChannel is GroupChannel) {
                        // The whole batch gets the sendingStatus of its first message. Example:
                        // for [pending, succeeded] the context carries the pending status.
                        it.onMessagesAdded(
                            MessageContext(source, messages[0].sendingStatus),
                            localChannel,
                            messages
                        )
                    }
                }
                is GroupChannelCollectionHandler -> {
                    if (localChannel is FeedChannel) {
                        it.onMessagesAdded(
                            NotificationContext(source),
                            localChannel,
                            messages
                        )
                    }
                }
            }
        }
        if (isRequired) {
            isLocalMessageEvent(source)
        }
    }

    /**
     * Same gate and dispatch as notifyMessagesAdded, except that no payload filter is applied to
     * removed messages.
     */
    fun notifyMessagesDeleted(
        source: CollectionEventSource,
        messages: List<BaseMessage>, isRequired: Boolean
    ) {
        Logger.debugFormat("source: $source, messages: ${messages.size}")
        if (messages.isEmpty()) return
        if (!isInitialized) {
            if (!lifecycle.initializeStarted() || !isLocalMessageEvent(source)) return
            if (isLocalMessageEvent(source)) {
                Logger.debugFormat("init started. local source: $source")
            }
        }
        val localChannel = channel
        runOnAppThread(dispatcher) {
            when (it) {
                is OpenChannelCollectionHandler ->
                    if (localChannel is GroupChannel) {
                        it.onMessagesRemoved(
                            MessageContext(source, messages[0].sendingStatus),
                            localChannel,
                            messages
                        )
                    }
                is GroupChannelCollectionHandler ->
                    if (localChannel is FeedChannel) {
                        it.onMessagesRemoved(
                            NotificationContext(source),
                            localChannel,
                            messages
                        )
                    }
            }
        }
        if (isRequired) {
            isLocalMessageEvent(source)
        }
    }

    /**
     * Mirrors notifyMessagesAdded: same gate, the payload filter applied, and the first message's
     * status used for the batch context.
     */
    fun notifyMessagesUpdated(
        source: CollectionEventSource,
        messages: List<BaseMessage>,
        isRequired: Boolean
    ) {
        Logger.debugFormat("source: $source, messages: ${messages.size}")
        if (messages.isEmpty()) return
        if (!isInitialized) {
            if (!lifecycle.initializeStarted() || !isLocalMessageEvent(source)) return
            if (isLocalMessageEvent(source)) {
                Logger.debugFormat("init started. local source: $source")
            }
        }
        messages.forEach {
            it.applyPayloadFilter(params.messagePayloadFilter)
        }
        val localChannel = channel
        runOnAppThread(dispatcher) {
            when (it) {
                is OpenChannelCollectionHandler ->
                    if (localChannel is GroupChannel) {
                        it.onMessagesUpdated(
                            MessageContext(source, messages[0].sendingStatus),
                            localChannel,
                            messages
                        )
                    }
                is GroupChannelCollectionHandler ->
                    if (localChannel is FeedChannel) {
                        it.onMessagesUpdated(
                            NotificationContext(source),
                            localChannel,
                            messages
                        )
                    }
            }
        }
        if (isRequired) {
            isLocalMessageEvent(source)
        }
    }

    /**
     * hasPrevious becomes true when the cache holds at least previousResultSize messages before
     * startingPoint. Example: previousResultSize=20 with 20 earlier messages gives true, and with
     * 19 gives false. hasNext uses exactHasNext when it is non-null, and otherwise the same count
     * test against nextResultSize.
     */
    fun applyHasNext(exactHasNext: Boolean?, changeLogsResult: MessageListPair) {
        Logger.debug("hasNext?: $exactHasNext")
        val cache = cachedMessages
        val countBefore = cache.countBefore(startingPoint, false)
        val countAfter = cache.countAfter(startingPoint, false)
        Logger.debugFormat("params size: [${params.previousResultSize},${params.nextResultSize}], exactHasNext: $exactHasNext")
        Logger.debug("count before/after: [$countBefore / $countAfter]")
        hasPrevious = countBefore >= params.previousResultSize
        hasNext = if (exactHasNext != null) exactHasNext
        else {
            Logger.debug("manual hasNext")
            countAfter >= params.nextResultSize
        }
        Logger.debug("++ hasPrevious=$hasPrevious, hasNext=$hasNext")
        // Once there is no next page, any messages stored after the newest cached one are loaded
        // from the cache, upserted, and appended to the caller's changeLogsResult.
        if (!hasNext) {
            // An empty cache starts the lookup from timestamp 0.
            val latestMessageTs = cache.latest?.createdAt ?: 0L

            val messages = cache.upsertAll(messageRepository.loadNextFromCacheByEnd(latestMessageTs))
            Logger.debug("-- list size = ${messages.size}")
            if (messages.isNotEmpty()) {
                changeLogsResult.messages.addAll(messages)
            }
        }
        // Runs after the upsert, so the stored window bounds cover any messages just added.
        updateCachedTimestamps()
    }

    /**
     * Fetches the channel again through the subclass's fetchChannel(false).
     */
    fun refreshChannel(
        event: CollectionEventSource,
        channelEventDetail: ChannelEventDetail
    ) {
        Logger.debug("refreshChannel. $event")
        val newChannel = try {
            fetchChannel(false)
        } catch (e: ApiError) {
            Logger.debugFormat(">> $className::refreshChannel(). e: ${e.code}")
            // Only error codes listed in ErrorCodes.ignoredCodes send the collection down the
            // deletion path. Any other ApiError returns silently and keeps the old channel.
            if (ErrorCodes.ignoredCodes.contains(e.code)) {
                notifyChannelRefresh(event, channelEventDetail, e)
            }
            return
        }
        // The channel is replaced before notifying, so notifyChannelRefresh checks the new
        // memberState and isMuted.
        channel = newChannel
        notifyChannelRefresh(event, channelEventDetail, null)
    }

    /**
     * Lifecycle errors are delivered to the listener on the app thread instead of being thrown.
     * The task requires this to be a GroupChannelMessageCollection; any other subclass fails the cast.
     */
    fun removeFailedMessages(
        failedMessages: List<BaseMessage>,
        listener: CompletionCallbackHandler
    ) {
        Logger.debug(">> $className::removeFailedMessages(). size: ${failedMessages.size}. lifecycle: $lifecycle")
        // An ApiError from checkInitialized goes to listener.onError on the app thread, and
        // nothing is queued.
        try {
            checkInitialized()
        } catch (e: ApiError) {
            runOnAppThread(listener) {
                it.onError(e)
            }
            return
        }
        // The removal itself runs on the write executor, after any tasks already queued there.
        ExecutorHelpers.submitIfEnabled(
            writeExecutor,
            CollectionTask(this as GroupChannelMessageCollection, failedMessages, listener, 0)
        )
    }

    /**
     * Does nothing before initialization. Otherwise it installs a new MessageChangeLogsSync on the
     * repository and queues a MessageCacheLoadTask on the repository's mcExecutor.
     */
    open fun requestChangeLogs() {
        Logger.debug(">> $className::requestChangeLogs()")
        if (!isInitialized) return
        // Adapter over the collection's state: the token is changelogToken, refresh clears it, and
        // getExpiresAt gives the base timestamp for the sync.
        val tokenProvider = object : AuthSession {
            override fun getToken(): String =
                this@BaseMessageCollection.changelogToken.orEmpty()

            override fun refresh() {
                this@BaseMessageCollection.changelogToken = null
            }

            // Returns the oldest cached message's createdAt. With an empty cache it falls back to
            // the stored KEY_CHANGELOG_BASE_TS, and returns null when that is absent too.
            override fun getExpiresAt(): Long? {
                    val context = this@BaseMessageCollection.client
                    val oldestMessage = cachedMessages.oldest
                    return if (oldestMessage != null) {
                        Logger.debugFormat("oldestMessage=${oldestMessage.messageId}, ts=${oldestMessage.createdAt}")
                        oldestMessage.createdAt
                    } else {
                        Logger.debugFormat("changelogBaseTs=${LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")}")
                        LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")
                    }
                }
        }
        val callback = d_2(15, this)
        val repository = messageRepository
        Logger.debug(">> MessageRepository::requestMessageChangeLogs()")
        // All four payload filter flags are on, and the reply type comes from the repository's
        // params, or ALL when there are none.
        val changeLogsParams = MessageChangeLogsParams(
            MessagePayloadFilter(true, true, true, true),
            repository.params?.replyType ?: ReplyType.ALL
        )
        val changeLogsSync = MessageChangeLogsSync(
            repository.context,
            repository.channelManager,
            repository.channel,
            changeLogsParams,
            tokenProvider
        )
        // replace any running change logs sync
        repository.handler?.dispose()
        repository.handler = changeLogsSync
        ExecutorHelpers.submitIfEnabled(repository.mcExecutor, MessageCacheLoadTask(repository, callback))
    }

    /**
     * Queues a back-sync for the event on the shared messageSyncManager; the outcome is reported
     * to a CacheSyncCallback bound to this collection.
     */
    fun runBackSync(event: ChannelEvent) {
        Logger.debug("runBackSync: $event")
        channelManager.getDataSource().messageSyncManager.enqueueSync(
            event,
            CacheSyncCallback(this)
        )
    }

    /**
     * Only logs; no collection state changes here.
     */
    override fun onVisibilityChanged(fromReconnect: Boolean) {
        Logger.info(">> BaseMessageCollection::onAuthenticating(), fromReconnect$fromReconnect")
    }

    /**
     * Without prefetchOnReconnect, hasNext is forced to true. onMessageReceived then ignores live
     * messages until something clears hasNext again. requestPrefetch itself does nothing unless
     * the collection is initialized.
     */
    override fun load() {
        Logger.info(">> BaseMessageCollection::onAuthenticated()")
        Logger.debug("prefetchMessagesOnReconnect: $prefetchOnReconnect, hasNext: $hasNext")
        if (!prefetchOnReconnect) {
            hasNext = true
        }
        requestPrefetch()
    }

    /**
     * Only cancels any pending mute timer; the cached messages are left untouched.
     */
    override fun onForegroundChanged(logout: Boolean) {
        Logger.info(">> BaseMessageCollection::onDisconnected(), logout: $logout")
        stopTimeoutScheduler()
    }

    /**
     * Leaving a channel is handled exactly like its deletion, keyed by that channel's URL.
     */
    override fun onSelfLeftChannel(
        channel: BaseChannel,
        collectionEventSource: CollectionEventSource,
        eventDetail: ChannelEventDetail
    ) {
        onChannelDeleted(collectionEventSource, eventDetail, channel.url, channel.getChannelType())
    }

    /**
     * A positive remaining duration schedules an UNMUTED check for when the mute should end. A
     * null restriction, or one with zero or negative time left, just cancels any timer. Example:
     * 5000 ms left gives a check after 6000 ms.
     */
    override fun onMuteChanged(restrictionInfo: RestrictionInfo?) {
        Logger.debug("onCurrentUserMuteChanged. restrictionInfo: $restrictionInfo")
        if (restrictionInfo != null && restrictionInfo.remainingDuration > 0) {
            createTimeoutScheduler(restrictionInfo.remainingDuration) { checkMuted(MuteState.UNMUTED) }
            return
        }
        stopTimeoutScheduler()
    }

    /**
     * Ignored for other channels. For the current channel it cancels the mute timer before
     * reporting deletion. channelType is not used.
     */
    override fun onChannelDeleted(context: CollectionEventSource, eventDetail: ChannelEventDetail, channelUrl: String, channelType: ChannelType) {
        Logger.debug(">> $className::onChannelDeleted() source=$context, detail=$eventDetail")
        if (isCurrentChannel(channelUrl)) {
            // cancel event scheduler
            stopTimeoutScheduler()
            notifyEvent(context, eventDetail, channelUrl)
        }
    }

    /**
     * Only updates for the current channel are reported.
     */
    override fun onChannelEvent(
        channel: BaseChannel,
        context: CollectionEventSource,
        eventDetail: ChannelEventDetail
    ) {
        Logger.debug(">> $className::onChannelUpdated() source=$context, detail: $eventDetail")
        if (isCurrentChannel(channel.url)) {
            notifyChannelUpdated(context, eventDetail)
        }
    }

    /**
     * One update is reported if any channel in the list is the current one, whatever the list's
     * length.
     */
    override fun onChannelMembersChanged(
        context: CollectionEventSource,
        eventDetail: ChannelEventDetail,
        channels: List<BaseChannel>
    ) {
        Logger.debug(">> $className::onChannelsUpdated() source=$context, detail: $eventDetail")
        // check relevance
        if (channels.any { isCurrentChannel(it.url) }) {
            notifyChannelUpdated(context, eventDetail)
        }
    }

    /**
     * Indicates when a message is received.
     */
    override fun onMessageReceived(context: CollectionEventSource, channel: BaseChannel, message: BaseMessage) {
        Logger.info(">> $className::onMessageAdded($context, ${channel.url}, ${message.summary()}). currentChannel: ${this.channel.url}, hasNext: $hasNext")
        // Ignored while hasNext is true, so only a collection that has reached the newest end adds
        // live messages.
        if (isCurrentChannel(channel.url) &&
            !hasNext) {
            classifyMessages(context, listOf(message)).run {
                notifyCacheUpsertResults(this)
            }
        }
    }

    /**
     * Removes the message from the cache while holding the cachedMessages lock, which
     * classifyMessages also takes for its contains check.
     */
    override fun onMessageDeleted(
        context: CollectionEventSource,
        channel: BaseChannel,
        messageId: Long
    ) {
        Logger.debug(">> $className::onMessageDeleted($context, ${channel.url}, $messageId). currentChannel: ${this.channel.url}")
        if (isCurrentChannel(channel.url)) {
            val deletedMessage = synchronized(cachedMessages) {
                cachedMessages.messages.find { it.messageId == messageId }?.also {
                    cachedMessages.messages.remove(it)
                }
            }
            // Only a message that was actually cached is reported; the report uses
            // isRequired=true.
            if (deletedMessage != null) {
                notifyMessagesDeleted(context, listOf(deletedMessage), true)
            }
        }
    }

    /**
     * Updates are classified rather than applied directly, so an update can come out as an add, an
     * update, a delete or nothing.
     */
    override fun onMessagesUpdated(
        messages: List<BaseMessage>,
        channel: BaseChannel,
        context: CollectionEventSource
    ) {
        Logger.debug(">> $className::onMessageUpdated($context, ${channel.url}, ${messages.map { it.summary() }}). currentChannel: ${this.channel.url}")
        if (isCurrentChannel(channel.url)) {
            classifyMessages(context, messages).run {
                notifyCacheUpsertResults(this)
            }
        }
    }

    /**
     * Decides per message whether it is added, updated, deleted or ignored against the current
     * window, applies that to cachedMessages, and returns the lists. Messages classed NONE are
     * collected but left out of the result.
     */
    fun classifyMessages(
        context: CollectionEventSource,
        messages: List<BaseMessage>
    ): MessageCollectionResult {
        Logger.debugFormat("source: $context, messages: ${messages.size}")
        val changes = buildMap<MessageChangeType, MutableList<BaseMessage>> {
            messages.forEach {
                val belongsTo = params.matches(it)
                // With an empty cache, the window is ignored and only the params filter decides.
                val changeType: MessageChangeType = if (cachedMessages.isEmpty()) {
                    if (belongsTo) MessageChangeType.ADD else MessageChangeType.NONE
                } else {
                    val contains = synchronized(cachedMessages) { cachedMessages.messages.contains(it) }
                    Logger.debugFormat("++ contains = $contains, belongsTo = $belongsTo")
                    val newChangeType =
                        // relevant to current view (within current ts window)
                        if (belongsTo && run {
                                val timestamp = it.createdAt
                                // Window bounds come from the cached extremes, falling back to the
                                // stored timestamps when that end is missing.
                                val oldestTs = cachedMessages.oldest?.createdAt ?: oldestTimestamp.getTimestamp()
                                val latestTs = cachedMessages.latest?.createdAt ?: latestTimestamp.getTimestamp()
                                // below checks if it's in range of [oldest, latest]
                                val shouldAdd = (oldestTs <= timestamp && timestamp <= latestTs) ||
                                        // if timestamp is less than [oldest]
                                        (timestamp <= oldestTs &&
                                                !hasPrevious) ||
                                        // if timestamp is greater than [latest]
                                        (timestamp >= latestTs &&
                                                !hasNext)
                                Logger.debugFormat("shouldAddMessageToView(). message: ${it.summary()}, oldestMessage: ${cachedMessages.oldest?.summary()}, oldest/latestTs: [$oldestTs/$latestTs], shouldAdd: $shouldAdd")
                                shouldAdd
                            }
                        ) {
                            if (contains)
                                MessageChangeType.UPDATE
                            else MessageChangeType.ADD
                        } else {
                            null
                        }
                    // A cached message that no longer matches params or has left the window is
                    // classed DELETE. Example: a cached message at 150 that stops matching the
                    // filter is removed.
                    newChangeType ?: if (contains) MessageChangeType.DELETE else MessageChangeType.NONE
                }
                getOrPut(changeType) { mutableListOf<BaseMessage>()
                }.add(it)
            }
        }
        // Missing keys become empty lists. The updated list is made mutable before being handed
        // on.
        val added = changes[MessageChangeType.ADD] ?: emptyList()
        val modified = (changes[MessageChangeType.UPDATE] ?: emptyList()).toMutableList()
        val removed = changes[MessageChangeType.DELETE] ?: emptyList()
        if (params.replyType != ReplyType.NONE) {
            val inclusive = params.messagePayloadFilter.inclusive
        }
        // apply the changes to the cached messages
        cachedMessages.run {
            addAll(added)
            updateMessages(modified)
            removeMessages(removed)
        }
        return MessageCollectionResult(context, added, modified, removed)
    }

    /**
     * Does nothing while the local cache is off. Otherwise it records one stat with the channel
     * URL, startingPoint, the configured maximum cache size, the policy name and requestId.
     */
    fun appendLocalCacheEventStat(
        measuredOn: LoadType,
        event: CacheEvent
    ) {
        val useCache = client.useLocalCache.get()
        Logger.debugFormat("appendLocalCacheEventStat(measuredOn: $measuredOn, event: $event, useCache: $useCache).")
        if (!useCache) return
        val appendStat = LocalCacheEventStat(
            channel.url, startingPoint, measuredOn, event,
            client.options.localCacheConfig.maxSize,
            initPolicy?.name,
            true,
            requestId,
        )
        statManager.append(appendStat)
    }

    /**
     * A no-op before initialization. Otherwise it queues a TaskCallableImpl on the write executor.
     */
    fun requestPrefetch() {
        if (!isInitialized) return
        val action = TaskCallableImpl(2, this)
        ExecutorHelpers.submitIfEnabled(writeExecutor, action)
    }

    /**
     * Only group channels are checked. The channel at call time is handed to the task, so a later
     * refreshChannel does not change what it inspects.
     */
    fun checkMuted(expectedMutedState: MuteState) {
        Logger.debug("checkMuted. expectedMutedState: $expectedMutedState")
        val originalChannel = channel
        if (originalChannel !is GroupChannel) return
        ExecutorHelpers.submitIfEnabled(
            writeExecutor,
            MuteStateCheckTask(this, expectedMutedState, originalChannel)
        )
    }

    /**
     * Cancels any existing scheduler first, so only the newest timer can fire. The callback is
     * wrapped together with this collection.
     */
    fun createTimeoutScheduler(timeout: Long, callback: TimeoutScheduler.Callback) {
        Logger.debug("createTimeoutScheduler. timeout: $timeout, previous: $timeoutScheduler")
        // cancel previous timeoutScheduler
        timeoutScheduler?.cancel(true)
        // set as 1 second later
        val refreshInterval = timeout + 1000
        val newTimeoutScheduler = TimeoutScheduler(
            "bmc-auh",
            refreshInterval,
            refreshInterval,
            false,
            TimeoutCallbackWrapper(this, callback)
        ).also {
            it.start()
        }
        // assign to timeoutScheduler
        timeoutScheduler = newTimeoutScheduler
    }

    /**
     * The public entry point, which always takes the non-repeat path and so also schedules
     * PostDisposeJob.
     */
    fun dispose() {
        Logger.info(">> $className::dispose()")
        dispose(false)
    }

    /**
     * Moves the bounds only when the cache has messages. With an empty cache the previous values
     * stay, and classifyMessages falls back to them.
     */
    fun updateCachedTimestamps() {
        val cache = cachedMessages
        Logger.debug("cachedMessages empty: ${cache.isEmpty()}")
        // update local timestamps
        cache.oldest?.let {
            oldestTimestamp.setTimestamp(it.createdAt)
        }
        cache.latest?.let {
            latestTimestamp.setTimestamp(it.createdAt)
        }
    }

    /**
     * Sent messages are ignored here. Reaction and thread-info updates are applied to the cached
     * message and then fed through onMessagesUpdated, so they are classified and notified like any
     * other update.
     */
    inner class ChannelEventHandler: DelegatingGroupChannelListener(null) {
        override fun onMessageSent(
            channel: BaseChannel,
            message: BaseMessage
        ) {
        }

        /**
         * Skipped before initialization, for other channels, for uncached messages, and when
         * updateReaction returns false.
         */
        override fun onReactionUpdated(
            channel: BaseChannel,
            reactionEvent: ReactionEvent
        ) {
            if (!isInitialized || !isCurrentChannel(channel.url)) return
            cachedMessages.findByMessageId(
                reactionEvent.messageId
            )?.let {
                if (it.updateReaction(reactionEvent)) {
                    val updated = listOf(it)
                    this@BaseMessageCollection.onMessagesUpdated(updated, channel, CollectionEventSource.EVENT_REACTION_UPDATED)
                }
            }
        }

        /**
         * Same conditions as the reaction handler, using updateThreadInfo's result.
         */
        override fun onThreadInfoUpdated(
            channel: BaseChannel,
            threadInfoUpdateEvent: ThreadInfoUpdateEvent
        ) {
            if (!isInitialized || !isCurrentChannel(channel.url)) return
            cachedMessages.findByMessageId(
                threadInfoUpdateEvent.messageId
            )?.let {
                if (it.updateThreadInfo(threadInfoUpdateEvent)) {
                    this@BaseMessageCollection.onMessagesUpdated(listOf(it), channel, CollectionEventSource.EVENT_THREAD_INFO_UPDATED)
                }
            }
        }
    }

    /**
     * Cancels and forgets the current scheduler. With none present it only clears the field.
     */
    fun stopTimeoutScheduler() {
        Logger.debug("stopTimeoutScheduler. $timeoutScheduler")
        timeoutScheduler?.cancel(true)
        timeoutScheduler = null
    }

    /**
     * Only DISPOSED and CREATED throw; INITIALIZE_STARTED and every later state pass. The codes
     * and messages match those in loadPrevious.
     */
    @Throws(ApiError::class)
    internal fun checkInitialized2() {
        when (lifecycle) {
            CollectionState.DISPOSED ->
                throw ApiError("Collection has been disposed.", 800600)
            CollectionState.CREATED ->
                throw ApiError("Collection has not been initialized.", 800100)
            else -> return
        }
    }

    /**
     * Subclasses fetch their channel type. An ApiError propagates to refreshChannel, which decides
     * whether it means the channel is gone.
     */
    @Throws(ApiError::class)
    abstract fun fetchChannel(fromCacheOnly: Boolean): T

    /**
     * Runs entirely under lifecycleLock. initializeDone is read before super.dispose, so
     * PostDisposeJob receives the state from before disposal.
     */
    override fun dispose(forRepeat: Boolean) {
        synchronized(lifecycleLock) {
            val hasBeenInitialized = lifecycle.initializeDone()
            Logger.debugFormat(">> $className::cleanUp($forRepeat). hasBeenInitialized: $hasBeenInitialized")
            super.dispose(forRepeat)
            stopTimeoutScheduler()
            dispatcher = null
            // shutdownNow on each executor; after this, submitIfEnabled callers such as the gap
            // fills return without queuing.
            writeExecutor.shutdownNow()
            nextGapExecutor.shutdownNow()
            previousGapExecutor.shutdownNow()
            hiddenGapExecutor.shutdownNow()
            val repository = messageRepository
            Logger.debug(">> MessageRepository::dispose()")
            repository.handler?.dispose()
            repository.handler?.dispose()
            repository.handler = null
            repository.mcExecutor.shutdownNow()
            repository.messageHandler?.dispose()
            repository.messageHandler?.dispose()
            repository.messageHandler = null
            repository.pcExecutor.shutdownNow()
            // Cleared so that any code still reading the flags sees no more pages in either
            // direction.
            hasNext = false
            hasPrevious = false
            // A non-repeat dispose runs PostDisposeJob on a one-off single-thread executor.
            // shutdown() still lets that already-submitted job finish.
            if (!forRepeat) {
                Executors.newSingleThreadExecutor().apply {
                    ExecutorHelpers.submitIfEnabled(this, PostDisposeJob(this@BaseMessageCollection, hasBeenInitialized))
                    shutdown()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun isLocalMessageEvent(source: CollectionEventSource): Boolean {
            return listOf(
                CollectionEventSource.LOCAL_MESSAGE_PENDING_CREATED,
                CollectionEventSource.LOCAL_MESSAGE_FAILED,
                CollectionEventSource.LOCAL_MESSAGE_CANCELED,
                CollectionEventSource.LOCAL_MESSAGE_RESEND_STARTED
            ).contains(source)
        }
        /**
         * Returns a copy of messages without those whose upsert went from pending or failed to
         * succeeded; the input list is not changed. remove() drops only the first equal element.
         * Example: [a, b, c] with (b, PENDING_TO_SUCCEEDED) and (c, another type) gives [a, c].
         */
        @JvmStatic
        fun excludeSucceeded(
            messages: List<BaseMessage>,
            upsertResults: List<UpsertResult>
        ): ArrayList<BaseMessage> {
            val copy = ArrayList(messages)
            upsertResults.forEach {
                val upsertedMessageObject = it.upsertedMessage
                val type = it.type
                val isSuccessUpsert = when (type) {
                    UpsertResult.Type2.PENDING_TO_SUCCEEDED,
                    UpsertResult.Type2.FAILED_TO_SUCCEEDED ->  true
                    else -> false
                }
                if (isSuccessUpsert) copy.remove(upsertedMessageObject)
            }
            return copy
        }
    }
}
