/*
 * Synchronizes the local cache of group channel lists per sort order. Query syncs fill the cache,
 * and changelogs syncs keep cached channels current. Per-order state sits in concurrent maps:
 * running syncs, URLs already synced, and the sort key of the oldest synced channel. Progress
 * survives restarts through LocalCachePrefs, where synced URLs are saved as comma-joined strings
 * until setSyncCompleted marks the sync done, records the finishing order and drops the lists.
 * startChannelSync subscribes SyncStateListener so each connection open resumes syncing, and
 * stopChannelSync disposes both kinds of sync and removes that subscription.
 */
package chat.sync2

import app.callbacks.ChannelDataSource
import app.channel.AiAgentChannelFilter
import app.channel.GroupChannel
import app.channel.InclusionFilter
import app.util.NamedThreadFactory
import app.connect.CacheSessionState
import logging.LogLevel
import logging.LogTag
import logging.Logger
import app.params.GroupChannelChangeLogsParams
import app.params.GroupChannelListParams
import app.prefs.LocalCachePrefs
import channel.query.ChannelListOrder
import channel.query.GroupChannelListQuery
import channel.query.HiddenChannelFilter
import app.stats2.StatManager
import app.sync.BaseSync
import app.sync.ChannelChangeLogsSync
import app.sync.ChannelSync
import app.util2.CodecHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal class ChannelSyncManager(
    val session: CacheSessionState,
    val channelContext: ChannelManager,
    val channelCache: ChannelDataSource,
    val statCollectorManager: StatManager
) {

    /**
     * A random suffix keeps the subscription key distinct per manager instance, so stopChannelSync
     * unsubscribes only this manager's listener.
     */
    val connectionHandlerId = "CSM_CONNECTION_HANDLER_ID_" + CodecHelper.randomAlphanumeric()

    // the default query limit minimum (a larger limit specified in a query will be used)
    val minQueryLimit = 100

    /**
     * Holds at most one ChannelSync per order; createChannelSync replaces an entry only when it is
     * not RUNNING.
     */
    val querySyncs = ConcurrentHashMap<ChannelListOrder, ChannelSync>()

    /**
     * Holds one changelogs sync per order; startChangelogsSync leaves an entry alone while it is
     * CREATED or RUNNING.
     */
    val changelogsSyncs = ConcurrentHashMap<ChannelListOrder, ChannelChangeLogsSync>()

    /**
     * URLs the query sync has already delivered per order, persisted to prefs by onSyncDone.
     */
    val syncedChannelUrls = ConcurrentHashMap<ChannelListOrder, Set<String>>()

    /**
     * Sort key of the last synced channel in each order's sort; read and written under that
     * order's lock.
     */
    val oldestChannelData = ConcurrentHashMap<ChannelListOrder, ChannelSortBaseValue?>()

    /**
     * One lock per enum constant, indexed by each order's numValue, so every numValue must be a
     * valid index into this list.
     */
    val orderLocks = ChannelListOrder.values().map { Any() }.toMutableList()

    /**
     * Orders whose query sync has been submitted; stopQuerySync clears it.
     */
    val querySyncingOrders = mutableSetOf<ChannelListOrder>()

    /**
     * Restores synced URLs only while the sync is incomplete; after completion setSyncCompleted
     * has already removed those keys.
     */
    init {
        if (isSyncCompleted()) {
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "Not loading any synced channel urls. sync is already complete.")
        } else {
            LocalCachePrefs.apply {
                // synced channel urls by last message
                getStringOrNull("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE")?.takeIf { it.isNotEmpty() }?.let { urlString ->
                    val urls = urlString.split(",")
                    Logger.devWithTag(LogTag.CHANNEL_SYNC, "last message : " + urls.joinToString(prefix = "[", postfix = "]"))
                    syncedChannelUrls[ChannelListOrder.LATEST_LAST_MESSAGE] = urls.toSet()
                }
                // synced channel urls by chronological
                getStringOrNull("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL")?.takeIf { it.isNotEmpty() }?.let { urlString ->
                    val urls = urlString.split(",")
                    Logger.devWithTag(LogTag.CHANNEL_SYNC, "chronological : " + urls.joinToString(prefix = "[", postfix = "]"))
                    syncedChannelUrls[ChannelListOrder.CHRONOLOGICAL] = urls.toSet()
                }
                // synced channel urls by alphabetical
                getStringOrNull("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL")?.takeIf { it.isNotEmpty() }?.let { urlString ->
                    val urls = urlString.split(",")
                    Logger.devWithTag(LogTag.CHANNEL_SYNC, "alpha: " + urls.joinToString(prefix = "[", postfix = "]"))
                    syncedChannelUrls[ChannelListOrder.CHANNEL_NAME_ALPHABETICAL] = urls.toSet()
                }
            }
            // setup the oldest channel comparison data.
            synchronized(orderLocks[ChannelListOrder.LATEST_LAST_MESSAGE.numValue]) {
                setupOldestChannelComparisonData(ChannelListOrder.LATEST_LAST_MESSAGE)
            }
            synchronized(orderLocks[ChannelListOrder.CHRONOLOGICAL.numValue]) {
                setupOldestChannelComparisonData(ChannelListOrder.CHRONOLOGICAL)
            }
            synchronized(orderLocks[ChannelListOrder.CHANNEL_NAME_ALPHABETICAL.numValue]) {
                setupOldestChannelComparisonData(ChannelListOrder.CHANNEL_NAME_ALPHABETICAL)
            }
        }
    }


    /**
     * Builds the query a sync runs from a caller's query: same order, all hidden channels, and the
     * order's saved sync token so paging resumes.
     */
    internal fun buildChannelQuery(query: GroupChannelListQuery): GroupChannelListQuery {
        val keyOrder = query.order
        val order = query.order
        // retrieving order token from local cache
        val token = LocalCachePrefs.getStringOrNull(keyOrder.syncTokenKey()) ?: ""
        // use at least the minimum query limit
        val max = Math.max(query.limit, minQueryLimit)
        val params = GroupChannelListParams(order = order, hiddenChannelFilter = HiddenChannelFilter.ALL, limit = max).apply {
            when (order) {
                ChannelListOrder.METADATA_VALUE_ALPHABETICAL -> {
                    nicknameFilter = query.metaDataOrderKey
                }
                ChannelListOrder.LATEST_LAST_MESSAGE -> {
                    includeFrozen = LocalCachePrefs.getBooleanOrNull("KEY_CHANGELOG_INCLUDE_CHAT_NOTIFICATIONS")
                        ?: false
                }
                else -> {

                }
            }
            cachePolicy = AiAgentChannelFilter.INCLUDE
            queryType = InclusionFilter.INCLUDE
        }
        return GroupChannelListQuery(session, channelContext, params).also {
            // Token is set after construction, replacing whatever the new query started with.
            it.token = token
        }
    }

    /**
     * Always returns a new sync, but registers it only when the order has no sync or the existing
     * one is not RUNNING. A running sync is therefore never replaced, and the returned one may
     * then be absent from querySyncs.
     */
    @Synchronized
    internal fun createChannelSync(query: GroupChannelListQuery): ChannelSync {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, "createChannelSync. query order: " + query.order)
        val channelSync = ChannelSync(session, channelContext, buildChannelQuery(query), "csm_" + query.order).apply { cacheEnabled = false }
        val order = query.order
        val existingSync = querySyncs[order]

        if (existingSync == null || existingSync.lifeCycle != BaseSync.LifeCycle.RUNNING) {
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "set new channelSync for order: " + query.order)
            querySyncs[order] = channelSync
        }
        return channelSync
    }

    /**
     * Returns null when the order was never set up or none of its synced URLs resolved in the
     * cache.
     */
    internal fun getOldestChannelData(order: ChannelListOrder): ChannelSortBaseValue? {
        return synchronized(orderLocks[order.numValue]) {
            oldestChannelData[order]
        }
    }

    /**
     * The following methods are for controlling changelogs / query sync cadence
     */
    internal fun isSyncCompleted() = LocalCachePrefs.getBooleanOrNull("KEY_CHANNEL_SYNC_COMPLETE") ?: false

    /**
     * Merges newly added URLs into the order's synced set, persists it, then recomputes the oldest
     * channel; does nothing once the whole sync is complete. E.g. stored {a,b} plus added [b,c]
     * saves a,b,c.
     */
    internal fun onSyncDone(order: ChannelListOrder, added: List<String>?, all: List<String>?) {
        val syncCompleted = isSyncCompleted()
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, "syncDone: $syncCompleted, order : $order, added : ${added?.size}")
        if (syncCompleted) {
            return
        }
        // A copy is built and stored, so the set already in the map is replaced rather than
        // mutated in place.
        val set = syncedChannelUrls[order]?.let {
            it.toMutableSet()
        } ?: mutableSetOf()
        // add the newly synced channel urls
        added?.let {
            set.addAll(it)
        }
        // update to urls to the latest list
        syncedChannelUrls[order] = set
        // save off to prefs
        LocalCachePrefs.apply {
            // Every order other than last-message and alphabetical, metadata ordering included,
            // shares the chronological key.
            val key = when (order) {
                ChannelListOrder.LATEST_LAST_MESSAGE -> "KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE"
                ChannelListOrder.CHANNEL_NAME_ALPHABETICAL -> "KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL"
                else -> "KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL"
            }
            putString(key, set.filterNotNull().joinToString(","))
        }
        // setup the oldest channel comparison data.
        synchronized(orderLocks[order.numValue]) {
            setupOldestChannelComparisonData(order)
        }
    }

    /**
     * Looks up each synced URL in channelCache and keeps GroupChannels only. It sorts them with
     * ChannelOrderComparator and takes the last as the oldest; that channel's cachedAt, createdAt,
     * last message, name and URL become the comparison key. Callers hold the order's lock. If
     * nothing resolves, the earlier value stays.
     */
    internal fun setupOldestChannelComparisonData(order: ChannelListOrder) {
        Logger.debugFormat("setupOldestChannelComparisonData: " + order + ", syncCompleted: " + isSyncCompleted())
        if (!isSyncCompleted()) {
            val channels = syncedChannelUrls[order]?.mapNotNull {
                channelCache.getChannel(it) as? GroupChannel
            } ?: emptyList()
            // now sort and find the oldest channel
            channels.sortedWith(ChannelOrderComparator(order)).lastOrNull()?.let {
                oldestChannelData[order] = ChannelSortBaseValue(
                    it.cachedAt,
                    it.createdAt,
                    it.lastMessage,
                    it.name,
                    it.url
                )
                Logger.debug("new oldest data for $order = ${oldestChannelData[order]}")
            }
        }
    }

    /**
     * Marks the sync complete for all orders, records the order that finished, deletes the saved
     * URL lists and stops every query sync; changelogs syncs keep running.
     */
    internal fun setSyncCompleted(order: ChannelListOrder) {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSyncManager::setSyncCompleted() order=$order")
        LocalCachePrefs.apply {
            putBoolean("KEY_CHANNEL_SYNC_COMPLETE", true)
            // Stored as an int through the raw editor to match the getInt read in
            // startChannelSync; with no prefs object nothing is written.
            getPrefs()?.edit()?.putInt("KEY_FASTEST_COMPLETED_ORDER", order.numValue)?.apply()
            // clear this out
            remove("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL")
            remove("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE")
            remove("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL")
        }
        stopQuerySync()
    }

    /**
     * Creates and submits a changelogs sync for the order unless one is CREATED or RUNNING; a sync
     * in any other state is replaced. The token source ties it back to this manager and order.
     */
    internal fun startChangelogsSync(order: ChannelListOrder) {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, "ChannelChangeLogsSync start: $order")

        val syncs = changelogsSyncs

        val existingSync: ChannelChangeLogsSync? = syncs[order]
        if (existingSync != null) {
            val lifeCycle = existingSync.lifeCycle
            if (lifeCycle == BaseSync.LifeCycle.CREATED || lifeCycle == BaseSync.LifeCycle.RUNNING) {
                Logger.debugWithTag(LogTag.CHANNEL_SYNC, "ChannelChangeLogsSync already running: $order")
                return
            }
        }

        val params = GroupChannelChangeLogsParams(null, true, true, false, AiAgentChannelFilter.EXCLUDE, InclusionFilter.EXCLUDE).apply {
            includeEmpty = true
            includeFrozen = true
            includeChatNotification = LocalCachePrefs.getBooleanOrNull("KEY_CHANGELOG_INCLUDE_CHAT_NOTIFICATIONS") ?: false
            aiAgentChannelFilter = AiAgentChannelFilter.INCLUDE
            deskChannelFilter = InclusionFilter.INCLUDE
        }

        val changeLogsSync = ChannelChangeLogsSync(session, channelContext, params, ChannelChangeLogsTokenSource(this, order), false).apply {
            cacheEnabled = false
        }
        syncs[order] = changeLogsSync
        // A one-off single-thread executor runs just this task; shutdown in finally lets the task
        // finish and the thread exit. If submit throws, the entry is removed so a later call can
        // retry.
        Executors.newSingleThreadExecutor(NamedThreadFactory("csm-clse")).apply {
            try {
                submit(ChannelChangeLogsSyncTask(changeLogsSync, order, this@ChannelSyncManager))
            } catch (e1: Exception) {
                Logger.devWithTag(LogTag.CHANNEL_SYNC, "submit changelogsSync for $order  error: ${Logger.stackTraceOf(e1)}.")
                syncs.remove(order)
            } finally {
                shutdown()
            }
        }
    }

    /**
     * Stops everything when local cache is off or no user is logged in; otherwise subscribes to
     * connection events and resumes whichever syncs apply.
     */
    @Synchronized
    internal fun startChannelSync() {
        Logger.logLowestLevel(
            LogTag.CHANNEL_SYNC,
            LogLevel.DEBUG to ">> ChannelSyncManager::startChannelSync(). useCache: ${session.useLocalCache.get()}, userId: ${session.getCurrentUser()?.authUser?.userId}",
            LogLevel.INTERNAL to ">> ChannelSyncManager::startChannelSync(). useCache: ${session.useLocalCache.get()}, disabled: false, userId: ${session.getCurrentUser()?.authUser?.userId}"
        )
        if (session.useLocalCache.get().not()) {
            stopChannelSync()
        } else if (session.isLoggedOut()) {
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "-- return (A user is not exists. Connection must be made first.)")
            stopChannelSync()
        } else {
            session.core.session.counter.subscribe(connectionHandlerId, SyncStateListener(this), true)

            val prefs = LocalCachePrefs.getPrefs()
            // A missing key gives null rather than 0, so "never recorded" differs from an order
            // whose numValue is 0.
            val fastestOrderValue = if (prefs != null && prefs.contains("KEY_FASTEST_COMPLETED_ORDER")) {
                prefs.getInt("KEY_FASTEST_COMPLETED_ORDER", 0)
            } else {
                null
            }

            // A stored int that matches no order falls back to LATEST_LAST_MESSAGE.
            val byKey = fastestOrderValue?.let {
                ChannelListOrder.values().firstOrNull { order ->
                    order.numValue == it
                } ?: ChannelListOrder.LATEST_LAST_MESSAGE
            }

            // After completion only the fastest order's changelogs sync runs. If completion is set
            // but no order was recorded, the loop below runs, where startQuerySync does nothing
            // and only changelogs syncs start.
            if (this.isSyncCompleted() && byKey != null) {
                startChangelogsSync(byKey)
            } else {
                // start the query sync unless it is already running, and always start the changelogs sync
                querySyncs.forEach { (key, value) ->
                    Logger.debugWithTag(LogTag.CHANNEL_SYNC, "order: $key, channelSync running: $value")
                    // Only orders that already have an entry in querySyncs are started; one
                    // already syncing and RUNNING gets just its changelogs sync.
                    if (querySyncingOrders.contains(key) && value.lifeCycle == BaseSync.LifeCycle.RUNNING) {
                        startChangelogsSync(key)
                    } else {
                        startQuerySync(value, key)
                        startChangelogsSync(key)
                    }
                }
            }
        }
    }

    /**
     * Skipped after completion. Otherwise it seeds an empty synced set, marks the order as syncing
     * and runs ChannelSyncRunnable on its own thread.
     */
    internal fun startQuerySync(channelSync: ChannelSync, order: ChannelListOrder) {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSyncManager::startQuerySync() order=$order. syncCompleted: ${isSyncCompleted()}")
        if (!isSyncCompleted()) {
            syncedChannelUrls.putIfAbsent(order, HashSet())
            querySyncingOrders.add(order)
            Executors.newSingleThreadExecutor(NamedThreadFactory("csm-cse")).apply {
                try {
                    submit(ChannelSyncRunnable(channelSync, this@ChannelSyncManager, order))
                } catch (e1: Exception) {
                    Logger.devWithTag(LogTag.CHANNEL_SYNC, "submit channelSync for $order error: ${Logger.stackTraceOf(e1)}.")
                    // On submit failure a fresh sync for the same query is registered and the
                    // order is unmarked, so a later startChannelSync can try again.
                    createChannelSync(channelSync.query)
                    querySyncingOrders.remove(order)
                } finally {
                    shutdown()
                }
            }
        }
    }

    /**
     * Disposes every changelogs sync and empties the map so the next start builds new ones.
     */
    internal fun stopChangelogsSync() {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSyncManager::stopChangelogsSync(). sync done: " + isSyncCompleted())
        val syncs = changelogsSyncs
        syncs.values.forEach { sync ->
            sync.dispose()
        }
        syncs.clear()
    }

    @Synchronized
    internal fun stopChannelSync() {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSyncManager::stopChannelSync(). sync done: " + isSyncCompleted())
        // Query syncs stop before changelogs syncs, and then the subscription is dropped so
        // reconnects no longer restart syncing.
        stopQuerySync(); stopChangelogsSync()
        session.core.session.counter.unsubscribe(connectionHandlerId)
    }

    /**
     * Used both on stop and on completion. Afterwards startChannelSync finds nothing to iterate
     * until createChannelSync registers syncs again.
     */
    internal fun stopQuerySync() {
        Logger.debugWithTag(LogTag.CHANNEL_SYNC, ">> ChannelSyncManager::stopQuerySync(). sync done: " + isSyncCompleted())
        val syncs = querySyncs
        syncs.values.forEach { sync ->
            sync.dispose()
        }
        syncs.clear()
        querySyncingOrders.clear()
    }
}
