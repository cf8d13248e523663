/*
 * Pages group channels for a list query. When the local cache is off, pages come straight from the
 * API. Otherwise they come from the cache while a background channel sync fills it. loadChannels
 * asks loadFromCache2 for channels after the last one collected, sorts them, and keeps polling
 * while the sync is unfinished, the page is short and the network is up. While polling it may
 * restart the sync or fall back to the API. seenChannelKeys is the shared record of URLs already
 * returned, so later pages skip them.
 */
package chat.sync2

import app.callbacks.ListParamsFactory
import app.callbacks.LogHelper
import app.callbacks.QueryLoadTask
import app.channel.GroupChannel
import app.connect.CacheSessionState
import app.sync.ChannelChangeLogsSync
import channel.query.GroupChannelListQuery
import collection.MessageChangeType
import exception.ApiError
import logging.Logger
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class ChannelRepository(
    val config: CacheSessionState,
    val dataSource: ChannelManager,
    query: GroupChannelListQuery,
) {
    /**
     * This is the changelog sync that CacheLoadTask kind 0 runs; when it is null, that task
     * returns null instead.
     */
    var channelSync: ChannelChangeLogsSync? = null
    /**
     * This working copy keeps the caller's limit. Every page-size check below compares against
     * it, so a full page is enough to stop polling.
     */
    val query: GroupChannelListQuery = query.copy(limit = query.limit)
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("cr-clse"))
    /**
     * Holds the URLs of channels already handed to the caller, in insertion order. loadFromCache2
     * drops these, and the API fallback uses them to spot pages that bring nothing new.
     */
    val seenChannelKeys: LinkedHashSet<String> = LinkedHashSet()

    /**
     * The sync is started at construction only when the local cache is on.
     */
    init {
        val localCacheState = config.useLocalCache
        Logger.debug("useCache: " + localCacheState.get())
        if (localCacheState.get()) {
            startChannelSync()
        }
    }

    /**
     * Synchronized so that only one page loads at a time, since the loop reads and writes
     * seenChannelKeys. Returns (hasMore, channels), and throws ApiError 800220 when it has to stop
     * with nothing to return.
     */
    @Synchronized
    @Throws(Exception::class)
    fun loadChannels(oldest: GroupChannel?): Pair<Boolean, List<GroupChannel>> {
        if (!config.useLocalCache.get()) {
            Logger.debug(">> ChannelRepository::load() from API")
            // This path leaves seenChannelKeys untouched and reports the query's own hasNext.
            val results = query.nextBlocking3()
            return Pair(this.query.hasNext, results)
        }

        Logger.debug(">> ChannelRepository::load() from cache")
        // Starts at 1 and grows by one per pass, so the check after the 500 ms sleep trips on pass
        // 20 (count 21), after about 10 seconds of sleeping.
        var traceTraceoutCount = 1
        var hasMore = true
        var networkConnected: Boolean
        val channels = ArrayList<GroupChannel>()

        // Keeps loading from the cache while the sync is still filling it, polling until enough channels arrive.
        while (true) {
            // Each pass continues after the last channel collected so far; on the first pass it
            // falls back to the caller's oldest.
            var cursor = channels.lastOrNull()
            if (cursor == null) cursor = oldest
            val syncCompleted = dataSource.dataSource.syncManager.isSyncCompleted()
            val loadResult = loadFromCache2(cursor, syncCompleted)
            hasMore = loadResult.first
            channels.addAll(loadResult.second)

            // Pages from several passes are appended, so the whole list is re-sorted on each pass.
            val sort = ChannelSortComparator(this)
            if (channels.size > 1) {
                Collections.sort(channels, sort)
            }

            // A null connection state counts as offline.
            networkConnected = config.core.connectionManager.networkMonitor.isConnected ?: false
            // True means keep waiting. For example, with limit 20, 7 channels collected, the sync
            // unfinished and the network up, the loop goes round again.
            val syncRunning = (!syncCompleted && channels.size < this.query.limit) && networkConnected
            traceTraceoutCount++
            Logger.debugFormat(
                "++ loop count=$traceTraceoutCount, hasMore=$hasMore, channelsSize=${channels.size}, isSyncCompleted=$syncCompleted, networkConnected=$networkConnected, shouldLoadNext=$syncRunning, syncRunning: ${dataSource.dataSource.isSyncRunning(this.query.order)}"
            )

            if (syncRunning) {
                // If the sync manager is not running this order, the sync is restarted and the
                // partial list is returned with hasMore=true so the caller asks again. An empty
                // list becomes error 800220 instead.
                if (!dataSource.dataSource.isSyncRunning(this.query.order)) {
                    Logger.debug("ChannelSyncManager is not running this order. Manually changing hasMore=true to let it load again.")
                    startChannelSync()
                    if (channels.isEmpty()) {
                        throw ApiError("Failed to retrieve channels.", 800220)
                    }
                    return Pair(true, channels)
                } else {
                    val db = dataSource.dataSource
                    val order = query.order
                    val syncManager = db.syncManager
                    val sync = syncManager.querySyncs[order]
                    val syncCount = sync?.resultCount ?: 0

                    // When the query has filters and the sync has already produced results for
                    // this order, an API page is tried. It is accepted if it is the last page or
                    // holds at least one unseen URL, and its URLs are then recorded. A page of
                    // only seen URLs with more to come, or an ApiError, falls through to the
                    // sleep.
                    if (query.hasFilters() && syncCount > 0) {
                        Logger.debug(">> ChannelRepository::load() query has filter and channel synced more than once(count: $syncCount). trying to fetch channels by API.")
                        try {
                            val results = query.nextBlocking3()
                            val urls = ArrayList<String>(results.size)
                            for (item in results) {
                                urls.add(item.url)
                            }
                            val set = urls.toMutableSet()
                            set.removeAll(seenChannelKeys)
                            val noNewUrls = set.isEmpty()
                            if (!query.hasNext || !noNewUrls) {
                                seenChannelKeys.addAll(urls)
                                return Pair(query.hasNext, results)
                            }
                        } catch (err: ApiError) {
                            Logger.debug("Failed to fetch channels by API. $err")
                        }
                    }

                    Thread.sleep(500L)
                    // Gives up after the 20th pass, returning what was collected with
                    // hasMore=true, or error 800220 if nothing was.
                    if (traceTraceoutCount > 20) {
                        if (channels.isEmpty()) {
                            throw ApiError("Failed to retrieve channels (" + traceTraceoutCount + ").", 800220)
                        }
                        return Pair(true, channels)
                    }
                }
            }

            // Channels are marked seen only at the moment they are returned. When offline, hasMore
            // is forced to true so the caller can try again later.
            if (!syncRunning) {
                for (channel in channels) {
                    seenChannelKeys.add(channel.url)
                }
                return Pair(if (networkConnected) hasMore else true, channels)
            }
        }
    }

    /**
     * Loads one cache page after oldest, or from the start when oldest is null, and drops URLs
     * already seen. While the sync is unfinished, it keeps only channels the sync has delivered
     * for this order that ChangeActionResolver classes as ADD against the oldest synced channel's
     * sort data. With no such data the page is empty. Returns (hasMore, at most limit channels).
     */
    fun loadFromCache2(oldest: GroupChannel?, syncCompleted: Boolean): Pair<Boolean, List<GroupChannel>> {
        Logger.debug(">> ChannelRepository::loadFromCache() oldest: (${oldest?.url}, ${oldest?.name}), syncCompleted: $syncCompleted")
        val currentDataSource = dataSource
        val db = currentDataSource.dataSource
        val query = this.query
        val dbManager = db.channelDataSource
        val order = query.order
        Logger.debugFormat(">> ChannelDataSource::loadChannelsWithoutCache($order, count=${query.limit}, base=$oldest)")

        val listParams = if (oldest != null) ListParamsFactory.createListParams(oldest, query) else null
        @Suppress("UNCHECKED_CAST")
        val results = dbManager.addDbJob2(emptyList<GroupChannel>(), QueryLoadTask(0, listParams, query)) as List<GroupChannel>

        Logger.debugFormat("total channels count: ${results.size}")
        val limit = query.limit

        val unseen = ArrayList<GroupChannel>()
        for (channel in results) {
            if (!seenChannelKeys.contains(channel.url)) {
                unseen.add(channel)
            }
        }

        Logger.debug(">> ChannelRepository::loadFromCache() loadedCount: ${results.size}, duplicateRemoved: ${unseen.size}, limit: $limit")

        var nextPage: List<GroupChannel> = unseen
        if (!syncCompleted) {
            val syncManager = currentDataSource.dataSource.syncManager
            val order = query.order
            val synced = syncManager.syncedChannelUrls[order] ?: emptySet()
            val filtered = ArrayList<GroupChannel>()
            for (channel in unseen) {
                if (synced.contains(channel.url)) {
                    filtered.add(channel)
                }
            }
            Logger.debug("duplicateRemoved: ${unseen.size}, syncedChannels: ${filtered.size}")

            val manager = currentDataSource.dataSource.syncManager
            val comparisonData = manager.getOldestChannelData(query.order)
            Logger.debug("oldestSyncedSortComparisonData: $comparisonData")

            if (comparisonData != null) {
                // Only channels that sort into the already synced range are returned.
                val grouped = LinkedHashMap<MessageChangeType, MutableList<GroupChannel>>()
                // Channels are grouped by the action resolved for each; the two lambdas let the
                // resolver test query matching and whether a URL was already seen.
                for (channel in filtered) {
                    val sortData = ChannelSortData(
                        query.order,
                        channel,
                        comparisonData,
                        true,
                        seenChannelKeys.isEmpty(),
                        { c: GroupChannel -> this.query.matchesChannel(c) },
                        { c: GroupChannel -> this.seenChannelKeys.contains(c.url) }
                    )
                    val action = ChangeActionResolver.resolve(sortData)
                    var list = grouped[action]
                    if (list == null) {
                        list = ArrayList<GroupChannel>()
                        grouped[action] = list
                    }
                    list.add(channel)
                }
                // Only the ADD group is kept; channels resolved to any other action are dropped
                // from this page.
                nextPage = grouped[MessageChangeType.ADD] ?: emptyList()
            } else {
                Logger.debug("oldest comparison data null")
                nextPage = emptyList()
            }
        }

        Logger.debug("++ filteredChannel size: ${nextPage.size}, limit: $limit")
        val resolved = ArrayList<GroupChannel>()
        // Each channel is written to the channel cache and then looked up again by URL; only
        // lookups that return a GroupChannel are kept.
        for (cached in nextPage) {
            val db2 = currentDataSource.dataSource
            db2.channelDataSource.cacheChannel(cached)
            val fresh = LogHelper.getUserByUrl(currentDataSource.dataSource, cached.url, 6)
            if (fresh is GroupChannel) {
                resolved.add(fresh)
            }
        }

        // An empty result reports hasMore as true while the sync is unfinished, so the caller
        // keeps polling, and false once the sync is done.
        if (resolved.isEmpty()) {
            return Pair(!syncCompleted, emptyList())
        }

        val slice = resolved.subList(0, minOf(limit, resolved.size))
        // Uses the raw cache row count from before dedup. With limit 20 and 12 rows, hasMore is
        // false once the sync is done and true while it still runs.
        val hasMore = !(results.size < limit && syncCompleted)
        Logger.debug("++ limit: $limit loaded size: ${results.size}, results.size=${slice.size}, isSyncCompleted=$syncCompleted, hasMore=$hasMore")
        return Pair(hasMore, slice)
    }

    /**
     * Creates a cache-enabled sync for this query only if the sync manager is not yet complete;
     * pauseSync is called on the data source in either case.
     */
    fun startChannelSync() {
        val currentDataSource = dataSource
        Logger.debug("startChannelSync. disabled: false, syncCompleted: ${currentDataSource.dataSource.syncManager.isSyncCompleted()}")
        if (!currentDataSource.dataSource.syncManager.isSyncCompleted()) {
            val syncer = currentDataSource.dataSource.syncManager.createChannelSync(query)
            syncer.cacheEnabled = true
        }
        currentDataSource.dataSource.pauseSync()
    }
}
