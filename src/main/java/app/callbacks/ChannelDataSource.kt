/*
 * Keeps channels in an in-memory map keyed by channel URL, backed by the local database, and
 * routes every change through one reentrant lock. Reads go through getUser, which falls back to a
 * database load only for synchronous lookups while local caching is on. Writes go through
 * updateChannelCache, which keeps the first instance stored for a URL and merges each later
 * instance into it with updateChannelPayload. The upsert methods pick by StorageType whether to
 * touch memory, queue database jobs through addDbJob, or both, and listeners subscribed through
 * deliver hear of changes from resetMessageChunk.
 */
package app.callbacks

import app.actions.ChannelUpsertCallback
import app.channel.BaseChannel
import app.channel.ChannelType
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.channel.OpenChannel2
import app.channel.withGroupChannel
import app.connect.CacheSessionState
import app.ui.listeners.Broadcaster
import message.migration.Migration
import app.store.Clearable
import app.store.CacheStore
import app.json.JsonHelper
import logging.Logger
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ChannelDataSource(
    val connectionManager: CacheSessionState,
    database: Database,
    val channelFactory: (ChannelType, JsonObject) -> BaseChannel
) : BaseDataSource<CacheStore>(database), UserRepository<BaseChannel, JsonObject> {

    val broadcaster: Broadcaster<ChannelDataSourceListener> = Broadcaster(1)
    val channelCache = ConcurrentHashMap<String, BaseChannel>()
    val lock = ReentrantLock()

    /**
     * Subscribes a listener to the broadcasts that resetMessageChunk sends for each cached group
     * channel.
     */
    fun deliver(value: ChannelDataSourceListener) {
        this.broadcaster.subscribe(value)
    }

    override fun getUser(channelUrl: String, synchronous: Boolean): BaseChannel? {
        var channel = this.channelCache[channelUrl]
        // On a cache miss that is not synchronous, or with local caching off, null is returned
        // without touching the database. The lock is reentrant, so callers that already hold it,
        // such as createOrUpdateChannel, can call this.
        if (channel == null && synchronous && this.connectionManager.localCacheEnabled.get()) {
            this.lock.withLock {
                // Returns the loaded channel itself, even if another instance is already cached.
                return channelCache[channelUrl] ?: loadChannel(channelUrl)?.let {
                    updateChannelCache(it)
                    it
                }
            }
        }
        return channel
    }

    override val cacheManager: CacheSessionState
        get() = connectionManager

    override val db: CacheStore
        get() = database.daoHelper

    override val dbHelper: Database
        get() = this.database

    override val migrations: Set<Migration<CacheStore>>
        get() = emptySet()

    fun createOrUpdateChannel(type: ChannelType, obj: JsonObject, dirty: Boolean): BaseChannel {
        lock.withLock {
            val url = JsonHelper.getString(obj, "channel_url")
            Logger.debug(">> LocalCacheManager::createOrUpdateChannel() channel type=$type, channel url=$url, dirty=$dirty")
            // An existing channel, from memory or the database, gets the payload merged in and is
            // returned. Otherwise channelFactory builds a new one, which is not put into
            // channelCache here.
            return getUser(url, true)?.also { updateChannelPayload(it, obj, dirty) }
                ?: channelFactory.invoke(type, obj)
        }
    }

    fun getChannel(url: String): BaseChannel? {
        return loadChannel(url)
    }

    fun getChannels(): List<BaseChannel> {
        return channelCache.values.toList()
    }

    /**
     * Unlike getUser, the loaded channel is returned as is and never added to channelCache.
     */
    fun loadChannel(channelUrl: String): BaseChannel? {
        return addDbJob<BaseChannel?>(null, ChannelUrlQuery(channelUrl))
    }

    fun resetMessageChunk(channelUrls: List<String>) {
        Logger.debug(">> ChannelDataSource::resetMessageChunk(). channels size: ${channelUrls.size}")
        // URLs with no cached channel are dropped, so only channels already in memory are reset
        // and stored.
        val channels = channelUrls.mapNotNull { channelCache[it] }
        channels.forEach { channel ->
            channel.withGroupChannel { groupChannel: GroupChannel ->
                broadcaster.broadcast(BroadcastChannelAction(channel, 0))
                groupChannel.setLatestPinnedMessage(null)
            }
        }
        // Every found channel is written back to memory and queued for the database, including
        // channels that are not group channels.
        upsertChannels(channels, StorageType.MEMORY_AND_DB)
    }

    fun updateChannelCache(channel: BaseChannel): BaseChannel {
        // After logout the channel is handed back without caching or merging.
        if (connectionManager.isLoggedOut())
            return channel

        return (channelCache[channel.url]
            ?: lock.withLock {
                // putIfAbsent returns the instance another caller stored first, or null when this
                // channel was inserted, in which case the channel itself is used.
                channelCache.putIfAbsent(channel.url, channel) ?: channel
            }).also { cachedChannel ->
                val previousHash = System.identityHashCode(cachedChannel)
                val newHash = System.identityHashCode(channel)
                Logger.debug("channel: ${cachedChannel.url}, previous: $previousHash, new: $newHash")
                // Equal identity hashes mean the passed object is the cached one, so nothing needs
                // merging. Otherwise its JSON is copied into the cached instance, so holders of
                // that instance see the new state.
                if (previousHash != newHash) {
                    Logger.debug("different instance case: (${channel.url}, ${channel.name})")
                    updateChannelPayload(cachedChannel, BaseChannel.toJson(channel), channel.isDirty)
                }
            }
    }

    fun upsertChannel(item: BaseChannel, upsertType: StorageType): BaseChannel {
        lock.withLock {
            Logger.debug(">> ChannelDataSource::upsertChannel(), channel url: ${item.url}, type: ${item.getChannelType()}, upsertType: $upsertType")

            return when (upsertType) {
                StorageType.MEMORY -> updateChannelCache(item)
                StorageType.DB -> {
                    // A channel not yet in memory is stored only in the database and is returned
                    // without being cached. A cached one is merged into the cached instance first.
                    val upserted = item.takeIf { channelCache[it.url] == null } ?: updateChannelCache(item)
                    // The database job is queued only for frozen channels while local caching is
                    // on.
                    if (upserted.isFrozen && connectionManager.localCacheEnabled.get()) {
                        addDbJob(true, CachedChannelUpsert(upserted))
                    }
                    upserted
                }
                StorageType.MEMORY_AND_DB -> {
                    val upserted = updateChannelCache(item)
                    if (upserted.isFrozen && connectionManager.localCacheEnabled.get()) {
                        addDbJob(true, ChannelUpsert(upserted))
                    }
                    upserted
                }
            }
        }
    }

    /**
     * Same modes as upsertChannel, but the whole result list is queued as one database job, with
     * no isFrozen or local-cache check. The result keeps the order of items.
     */
    fun upsertChannels(items: List<BaseChannel>, upsertType: StorageType): List<BaseChannel> {
        lock.withLock {
            Logger.debug(">> ChannelDataSource::upsertChannels() ${items.size}, ${items.map { System.identityHashCode(it) }}")
            val result = ArrayList<BaseChannel>(items.size)

            when (upsertType) {
                StorageType.MEMORY -> {
                    items.forEach {
                        result.add(updateChannelCache(it))
                    }
                }
                StorageType.DB -> {
                    items.forEach { item ->
                        val upserted = item.takeIf { channelCache[it.url] == null } ?: updateChannelCache(item)
                        result.add(upserted)
                    }
                    // The whole list, including channels that were not cached, is handed to a
                    // single MultiActionTask job.
                    addDbJob(true, MultiActionTask(0, result, this))
                }
                StorageType.MEMORY_AND_DB -> {
                    items.forEach {
                        result.add(updateChannelCache(it))
                    }
                    // The merged cached instances, not the passed items, are queued for the
                    // database.
                    addDbJob(true, ChannelUpsertCallback(result, this))
                }
            }

            return result
        }
    }

    /**
     * Removes the channels from the database and, unless keepMemCache, from memory. Channels not
     * found in memory are read from the database for the delete. Returns the channels removed
     * from memory.
     */
    fun deleteChannels(channelUrls: List<String>, keepMemCache: Boolean = false): List<BaseChannel> {
        Logger.debug(">> ChannelDataSource::deleteChannels(), size: ${channelUrls.size}, keepMemCache: $keepMemCache")
        lock.withLock {
            val channels = ArrayList<BaseChannel>(channelUrls.size)
            // A URL missing from both memory and the database is skipped.
            channelUrls.forEach { url -> (channelCache[url] ?: loadChannel(url))?.let { channels.add(it) } }
            // With keepMemCache the memory entries stay and the result is empty.
            val removed = if (keepMemCache) emptyList() else channelUrls.mapNotNull { channelCache.remove(it) }
            // No database job is queued when none of the URLs resolved to a channel.
            if (channels.isNotEmpty()) {
                addDbJob(0, object : BaseDataSource.DbJob<CacheStore, Int> {
                    override fun execute(db: Clearable): Int = (db as CacheStore).countEntries(channels)
                })
            }
            return removed
        }
    }

    fun clearCache() {
        Logger.debug(">> ChannelDataSource::clearCache()")
        // Only memory is cleared; the database keeps its channels.
        channelCache.clear()
    }

    companion object {
        fun updateChannelPayload(channel: BaseChannel, payload: JsonObject, dirty: Boolean) {
            Logger.debug("updateChannelPayload. channel dirty: ${channel.isDirty}, payload dirty: $dirty")
            // A clean payload always applies. A dirty payload applies only onto a channel that is
            // already dirty, so a clean channel is never overwritten by dirty data. Example:
            // channel isDirty false with dirty true skips the update.
            if (!dirty || channel.isDirty == true) {
                when (channel.getChannelType()) {
                    ChannelType.GROUP -> {
                        if (channel is GroupChannel) {
                            // For an ephemeral group channel with a clean payload, the local last
                            // message and unread counts are written into the payload first, so the
                            // update keeps them instead of the server values.
                            if (JsonHelper.getBooleanOrDefault(payload, "is_ephemeral", false) && !dirty) {
                                channel.lastMessage()?.let {
                                    payload.add("last_message", it.toJson())
                                }
                                payload.addProperty("unread_message_count", channel.unreadCount)
                                payload.addProperty("unread_mention_count", channel.unreadMentionCount)
                            }
                            channel.updateFromJson(payload, false)
                            channel.isDirty = dirty
                        }
                    }
                    ChannelType.OPEN -> {
                        // Each type updates only when the object has the matching class, and other
                        // types are left unchanged.
                        if (channel is OpenChannel2) {
                            channel.updateFromJson(payload, false)
                            channel.isDirty = dirty
                        }
                    }
                    ChannelType.FEED -> {
                        if (channel is OpenChannel) {
                            channel.updateFromJson(payload, false)
                            channel.isDirty = dirty
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
