/*
 * Keeps an in-memory set of group channels for one list query, sorted on read, and reports adds,
 * updates and deletes to a lifecycle handler. Channel events reach the overrides, are filtered to
 * group channels, and are handed as tasks to `executor`. upsertChannels sorts incoming channels
 * into add, update and delete groups. It keeps repository.seenChannelKeys, cachedChannels and
 * lastChannelSnapshot in step, and may schedule a cache sync; notifyCacheApplyResults turns such a
 * result into app-thread callbacks. requestChangeLogs replaces the repository's change-log sync
 * and runs it on the repository's own executor. All access to cachedChannels synchronizes on the
 * set itself, and dispose3 clears the handler and shuts down both executors.
 */
package collection

import app.cache.TimestampHolder
import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.ChannelType
import app.channel.GroupChannel
import app.channel.listener.ChannelListHandler
import app.channel.listener.LifecycleHandler
import app.collection.CollectionLifecycle
import app.concurrent.RefreshTask
import app.connect.CacheSessionState
import exception.ApiError
import app.notify.ChannelsDeletedAction
import app.params.GroupChannelChangeLogsParams
import app.prefs.LocalCachePrefs
import app.prefs.PrefsStore
import app.sort.OrderComparator
import app.stats2.StatManager
import app.sync.ChannelChangeLogsSync
import channel.query.ChannelListOrder
import channel.query.GroupChannelListQuery
import chat.sync2.ChannelEventLambda
import chat.sync2.ChannelManager
import chat.sync2.ChannelRepository
import chat.sync2.ChannelRepositoryRunnable
import chat.sync2.ChannelSortBaseValue
import chat.sync2.ChannelSortData
import chat.sync2.OpenChannelActionLambda
import crypto.galois.SessionTokenProvider
import logging.Logger
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class GroupChannelCollection : BaseCollection<GroupChannelCacheUpsertResults> {
    /**
     * Its order, filters and matchesChannel decide both the sort order and which channels belong
     * here; the repository is built from the same query.
     */
    val channelQuery: GroupChannelListQuery
    /**
     * Owns seenChannelKeys, the current change-log sync and a second executor, all torn down in
     * dispose3.
     */
    val repository: ChannelRepository
    /**
     * While null, notifyCacheApplyResults sends nothing; dispose3 sets it to null.
     */
    var handler: LifecycleHandler? = null
    /**
     * Runs the event, deletion and load-more tasks; dispose3 cancels its work and shuts it down.
     */
    val executor: RefreshTask
    /**
     * Starts true and is set false on dispose; read only through hasMore().
     */
    val hasMoreFlag: AtomicBoolean
    val currentToken: AtomicReference<String>
    /**
     * Starts at 0 and changes only through setIfUnsetOrOlder in updateChangeLogBaseTs.
     */
    val changeLogBaseTs: TimestampHolder
    /**
     * Sort values of the last channel in sorted order, or null when the set is empty; recomputed
     * after every change to cachedChannels and passed to ChannelSortData as lastSnapshot.
     */
    var lastChannelSnapshot: ChannelSortBaseValue? = null
    /**
     * Unordered; every read and write synchronizes on this set, and ordering is applied only by
     * the `channels` getter.
     */
    val cachedChannels: HashSet<GroupChannel>
    /**
     * Starts false; when true, the next load() fetches one more page before requesting change
     * logs, and getAndSet clears it.
     */
    val needMore: AtomicBoolean
    /**
     * Set true on each requestChangeLogs call.
     */
    val changeLogRequested: AtomicBoolean
    /**
     * Sorts the snapshot returned by `channels`.
     */
    val channelComparator: Comparator<GroupChannel>

    constructor(
        client: CacheSessionState,
        collectionManager: ChannelManager,
        statCollectorManager: StatManager,
        actionLambda: OpenChannelActionLambda,
        id: String,
        channelQuery: GroupChannelListQuery,
    ) : super(client, collectionManager, statCollectorManager, actionLambda, id) {
        this.channelQuery = channelQuery
        // Sharing the query means the change-log params built in requestChangeLogs use this
        // collection's filters.
        repository = ChannelRepository(client, collectionManager, channelQuery)
        executor = RefreshTask(
            android.support.v4.media.session.a_2.c(
                "gcc-w",
                "newSingleThreadExecutor(\u2026actory(threadNamePrefix))"
            )
        )
        hasMoreFlag = AtomicBoolean(true)
        currentToken = AtomicReference("")
        changeLogBaseTs = TimestampHolder(0L)
        cachedChannels = HashSet()
        needMore = AtomicBoolean()
        changeLogRequested = AtomicBoolean(false)
        setLifecycle(CollectionLifecycle.CREATED)
        registerHandlers()
        this.channelComparator = OrderComparator(channelQuery.order, 1)
    }

    /**
     * Added and updated callbacks carry no channel data; only the deletion action carries the
     * cache source and the deleted URLs. Each non-empty kind is posted separately, in the order
     * added, updated, deleted.
     */
    override fun notifyCacheApplyResults(result: GroupChannelCacheUpsertResults) {
        Logger.debugFormat("notifyCacheApplyResults(result: $result) isLive=" +
                "${isInitialized()}, handler=$handler")
        // Copied to a local so the null check and the later posts use the same handler even if
        // dispose3 clears the field meanwhile.
        val h = handler
        if (isInitialized() && h != null) {
            val addedChannels = result.addedChannels
            val updatedChannels = result.updatedChannels

            val cache = result.cache
            if (addedChannels.isNotEmpty()) {
                Logger.infoFormat("notify added[${cache.source}]: ${addedChannels.size}")
                h.runOnAppThread { it.onChannelsAdded() }
            }
            if (updatedChannels.isNotEmpty()) {
                Logger.infoFormat("notify updated[${cache.source}]: ${updatedChannels.size}")
                h.runOnAppThread { it.onChannelsUpdated() }
            }
            if (result.deletedChannels.isNotEmpty()) {
                Logger.infoFormat("notify deleted[${cache.source}]: ${result.deletedChannels.size}")
                val deletedUrls = result.deletedChannels.map { it.url }
                // Initialization is checked again just before the deletion is posted.
                if (isInitialized()) {
                    h.runOnAppThread(ChannelsDeletedAction(cache, deletedUrls))
                }
            }

            if (addedChannels.isEmpty() && updatedChannels.isEmpty() && result.deletedChannels.isEmpty()) {
            }
        }
    }

    override fun dispose3(ignoreEvent: Boolean) {
        // Under lifecycleLock, so teardown does not interleave with other lifecycle changes
        // guarded by the same lock.
        synchronized(lifecycleLock) {
            Logger.debug(">> GroupChannelCollection::cleanUp($ignoreEvent)")
            super.dispose3(ignoreEvent)

            // Cleared before the executors stop, so a task finishing late finds no handler to
            // notify.
            handler = null
            executor.cancelAll(true)
            executor.shutdown()

            Logger.debug(">> ChannelRepository::dispose()")
            // Repository teardown: forget seen URLs, drop the change-log sync and stop the
            // repository executor at once with shutdownNow.
            repository.seenChannelKeys.clear()
            repository.changeLogsSync?.dispose()
            repository.changeLogsSync?.dispose()
            repository.changeLogsSync = null
            repository.executor.shutdownNow()

            // Makes hasMore() false, so loadMore2 no longer submits LoadMoreTask.
            hasMoreFlag.set(false)
        }
    }

    override fun load() {
        Logger.infoFormat(">> GroupChannelCollection::onAuthenticated()")
        val needMore = this.needMore
        Logger.debug("++ GroupChannelCollection::checkChanges(). needMore: ${needMore.get()}")
        // Nothing happens before initialization, not even the change-log request.
        if (!isInitialized()) return
        // A pending page request is consumed once; a second load() without a new request skips
        // loadMore2.
        if (needMore.getAndSet(false)) {
            loadMore2(CheckChangesLoadMoreHandler(this))
        }
        // Change logs are requested on every initialized load, with events not ignored and no
        // callback.
        requestChangeLogs(false, null)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Only logs; no state changes on visibility.
        Logger.infoFormat(">> GroupChannelCollection::onAuthenticating().")
    }

    override fun onSelfLeftChannel(
        channel: BaseChannel,
        source: ChatEventType,
        detail: ChannelEventDetail,
    ) {
        // Leaving a non-group channel is ignored; otherwise removal runs on `executor` as
        // ChannelDeletedTask.
        if (channel !is GroupChannel) return
        ExecutorHelpers.submitIfEnabled(executor, ChannelDeletedTask(channel, source, detail, this))
    }

    override fun onChannelDeleted2(
        source: ChatEventType,
        detail: ChannelEventDetail,
        channelUrl: String,
        channelType: ChannelType,
    ) {
        // Only GROUP deletions are handled, looked up by URL in ChannelByUrlTask.
        if (channelType != ChannelType.GROUP) return
        ExecutorHelpers.submitIfEnabled(executor, ChannelByUrlTask(this, channelUrl, source, detail))
    }

    override fun onChannelEvent(
        channel: BaseChannel,
        source: ChatEventType,
        detail: ChannelEventDetail,
    ) {
        // Non-group channels are ignored; the update runs on `executor`.
        if (channel !is GroupChannel) return
        ExecutorHelpers.submitIfEnabled(executor, ChannelUpdatedTask(channel, source, detail, this))
    }

    override fun onChannelMembersChanged(
        source: ChatEventType,
        detail: ChannelEventDetail,
        channels: List<BaseChannel>,
    ) {
        // A mixed list keeps only group channels; if none remain, nothing is submitted.
        val groupChannels = channels.filterIsInstance<GroupChannel>()
        if (groupChannels.isEmpty()) return
        ExecutorHelpers.submitIfEnabled(executor, ChannelsUpdatedTask(source, detail, this, groupChannels))
    }

    override fun onForegroundChanged(foreground: Boolean) {
        // Only logs; no state changes here.
        Logger.infoFormat(">> GroupChannelCollection::onDisconnected().")
    }

    internal fun requestChangeLogs(ignoreEvent: Boolean, callback: ChannelEventLambda?) {
        Logger.debug("++ GroupChannelCollection::requestChangeLogs(), ignoreEvent: $ignoreEvent")
        // Set before any work, so the flag is true even if submission is skipped.
        changeLogRequested.set(true)
        val sessionTokenProvider = SessionTokenProvider(this)
        val changelogHandler = ChangelogResultHandler(this, ignoreEvent, callback)
        Logger.debug(">> ChannelRepository::requestChangeLogs()")
        val query = repository.query
        // Copies the query's filters, so the change logs cover the same channel set as this
        // collection.
        val params = GroupChannelChangeLogsParams(
            query.customTypes,
            query.includeEmpty,
            query.includeFrozen,
            query.includeMetaData,
            query.includeChatNotification,
            query.includeParentChannel
        )
        params.isCollectionRequest = true
        val sync = ChannelChangeLogsSync(
            repository.context,
            repository.channelManager,
            params,
            sessionTokenProvider,
            true
        )
        // A running change log sync is replaced by the new one.
        repository.changeLogsSync?.dispose()
        repository.changeLogsSync = sync
        // Results go to ChangelogResultHandler with the caller's ignoreEvent and callback.
        ExecutorHelpers.submitIfEnabled(repository.executor, ChannelRepositoryRunnable(0, repository, changelogHandler))
    }

    private fun updateChangeLogBaseTs(sorted: ArrayList<GroupChannel>) {
        // Request channel change logs using either changelogBaseTs or createdAt of top most channel.
        if (sorted.isNotEmpty()) {
            val lastChannel = sorted[0]
            // Only LATEST_LAST_MESSAGE uses the last message time; any other order falls to the
            // channel's createdAt.
            val summaryMessage = if (channelQuery.order === ChannelListOrder.LATEST_LAST_MESSAGE) {
                lastChannel.lastMessage
            } else {
                null
            }
            // A top channel with no last message also falls back to its createdAt.
            if (summaryMessage != null) {
                Logger.debugFormat(
                    "===== last message=${summaryMessage.message}, " +
                            "createdAt=${summaryMessage.createdAt}"
                )
                changeLogBaseTs.setIfUnsetOrOlder(summaryMessage.createdAt)
            } else {
                changeLogBaseTs.setIfUnsetOrOlder(lastChannel.createdAt)
            }
        } else {
            // With no channels, a stored base timestamp is used if present.
            val savedChangeLogTs =
                LocalCachePrefs.getLongOrNull(PrefsStore, "KEY_CHANGELOG_BASE_TS")
            Logger.debugFormat("changelogBaseTs=%s", savedChangeLogTs)
            // Null and 0 are treated alike, so the !! below cannot throw; for example a missing
            // key gives null, then 0, and the timestamp is left unchanged.
            if ((savedChangeLogTs ?: 0L) != 0L) {
                changeLogBaseTs.setIfUnsetOrOlder(savedChangeLogTs!!)
            }
        }
    }

    fun upsertChannels(
        source: ChatEventType,
        detail: ChannelEventDetail,
        channels: List<GroupChannel>,
    ): GroupChannelCacheUpsertResults {
        Logger.debugFormat("source: $source, detail: $detail, channels: ${channels.size}")
        // Empty input returns an empty result without touching the set, the seen keys or the sync.
        if (channels.isEmpty()) {
            return GroupChannelCacheUpsertResults(source, detail, emptyList(), emptyList(), emptyList())
        }
        // Each channel gets a ChannelSortData holding the current snapshot, hasMore, whether the
        // set is empty, a query-match check and a membership check that locks cachedChannels; the
        // map key chooses the channel's group.
        val e = channels.groupBy { channel ->
            androidx.appcompat.widget.CollectionJson.c(
                ChannelSortData(
                    order = channelQuery.order,
                    channel = channel,
                    lastSnapshot = lastChannelSnapshot,
                    hasMore = hasMore(),
                    isEmpty = cachedChannels.isEmpty(),
                    matches = { channelQuery.matchesChannel(it) },
                    isInCache = { synchronized(cachedChannels) { cachedChannels.contains(it) } },
                )
            )
        }

        // A missing group becomes an empty list; only ADD, UPDATE and DELETE groups change the
        // set.
        val add = e[MessageChangeType.ADD] ?: emptyList()
        val update = e[MessageChangeType.UPDATE] ?: emptyList()
        val delete = e[MessageChangeType.DELETE] ?: emptyList()

        val syncManager = client.channelCacheManager.syncManager
        // A sync is scheduled only when none is running; added and updated URLs go in one list,
        // deleted URLs in another.
        if (!syncManager.isSyncing()) {
            client.channelCacheManager.scheduleSync(
                channelQuery.order,
                (add + update).map { it.url },
                delete.map { it.url }
            )
        }

        for ((key, list) in e) {
            list.map { it.url }.let {
                // ADD URLs are added to the seen keys and DELETE URLs removed; UPDATE leaves them
                // as they are.
                val seenChannelKeys = repository.seenChannelKeys
                when (key) {
                    MessageChangeType.ADD -> seenChannelKeys.addAll(it)
                    MessageChangeType.DELETE -> seenChannelKeys.removeAll(it)
                    else -> {}
                }
            }
        }

        // Steps run in the order add, update, remove, and each step that changes the set refreshes
        // lastChannelSnapshot.
        addChannels(add)
        Logger.debug("updating channels: ${update.size}")
        if (update.isNotEmpty()) {
            synchronized(cachedChannels) {
                // removeAll is true if at least one updated channel was cached; then every channel
                // in `update` is added. If none was cached, the set is unchanged.
                if (cachedChannels.removeAll(update.toSet())) {
                    cachedChannels.addAll(update)
                }
                // The getter locks cachedChannels again; JVM monitors are reentrant, so this
                // nested lock on the same thread does not deadlock.
                lastChannelSnapshot = this.channels.lastOrNull()?.let {
                    ChannelSortBaseValue(it.cachedAt, it.createdAt, it.lastMessage, it.name, it.url)
                }
            }
        }

        removeChannels(delete)
        // The result lists the classified inputs, not only the channels that actually changed the
        // set.
        val result = GroupChannelCacheUpsertResults(source, detail, add, update, delete)
        Logger.debugFormat("upsert result when last channel is not included: $result")
        return result
    }

    private fun addChannels(channels: List<GroupChannel>) {
        Logger.debug("adding channels: ${channels.size}")
        if (channels.isEmpty()) return
        synchronized(cachedChannels) {
            // Removing first lets the new instances replace equal ones, since HashSet.add keeps an
            // existing equal element.
            cachedChannels.removeAll(channels.toSet())
            cachedChannels.addAll(channels)
            lastChannelSnapshot = this.channels.lastOrNull()?.let {
                ChannelSortBaseValue(it.cachedAt, it.createdAt, it.lastMessage, it.name, it.url)
            }
        }
    }

    private fun removeChannels(channels: List<GroupChannel>): Boolean {
        Logger.debug("deleting channels: ${channels.size}")
        if (channels.isEmpty()) return false
        val db = client.channelCacheManager
        // The message cache for these URLs is dropped before the set changes.
        db.removeMessageCache(channels.map { it.url })
        return synchronized(cachedChannels) {
            // True if at least one of the channels was in the set.
            val isRemoved = cachedChannels.removeAll(channels.toSet())
            lastChannelSnapshot = this.channels.lastOrNull()?.let {
                ChannelSortBaseValue(it.cachedAt, it.createdAt, it.lastMessage, it.name, it.url)
            }
            isRemoved
        }
    }

    val channels: List<GroupChannel>
        get() {
            // After dispose this is always empty.
            if (isDisposed()) return emptyList()
            // Copied under the lock and sorted outside it; each call returns a new list.
            val sorted = synchronized(cachedChannels) { cachedChannels.toList() }
            return sorted.sortedWith(channelComparator)
        }

    fun hasMore(): Boolean {
        if (isDisposed()) return false
        return hasMoreFlag.get()
    }

    fun loadMore2(channelListHandler: ChannelListHandler) {
        // first and last follow the set's iteration order, not the sorted order.
        Logger.debug(
            ">> GroupChannelCollection::loadMore($instanceId). hasMore: ${hasMore()}, " +
                    "disposed: ${isDisposed()}, " +
                    "first: ${
                        synchronized(cachedChannels) { cachedChannels.firstOrNull()?.let { Pair(it.name, it.url) } }
                    }, " +
                    "last: ${synchronized(cachedChannels) { cachedChannels.lastOrNull()?.let { Pair(it.name, it.url) } }}"
        )
        if (hasMore() && !isDisposed()) {
            ExecutorHelpers.submitIfEnabled(executor, LoadMoreTask(this, channelListHandler))
        } else {
            // With no more pages, the handler is still answered on the app thread: a disposed
            // collection gets a null list and the disposed ApiError, otherwise an empty list and
            // no error.
            val h = channelListHandler
            h.runOnAppThread {
                when {
                    isDisposed() -> {
                        it.onResult(
                            null,
                            ApiError(
                                "Collection has been disposed.",
                                800600
                            )
                        )
                    }
                    else -> it.onResult(emptyList(), null)
                }
            }
        }
    }
}
