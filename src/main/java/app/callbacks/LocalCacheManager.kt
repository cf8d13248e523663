package app.callbacks

import android.content.Context
import app.cache2.CachedBaseChannelInfo
import app.channel.BaseChannel
import app.channel.ChannelType
import channel.query.ChannelListOrder
import app.connect.CacheSessionState
import app.executor.NamedExecutor
import app.message2.BaseMessage
import app.message2.SendStatus
import app.message3.MessageSyncManager
import app.params.MessageListParams
import app.rpc.DatabaseListener
import app.stats2.StatManager
import app.store.Clearable
import app.store.EventStore
import chat.connection.CommandGateway
import chat.sync2.ChannelManager
import chat.sync2.ChannelSyncManager
import com.google.gson.JsonObject
import logging.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

/**
 * The local cache of one chat session (ChannelManager.getDataSource()): the channel, message and
 * user data sources over one database, the channel and message sync managers, and the database
 * size limit of LocalCacheConfig.
 */
class LocalCacheManager internal constructor(
    val appContext: CacheSessionState,
    internal val requestQueue: CommandGateway,
    val channelManager: ChannelManager,
    val database: Database,
    internal val statManager: StatManager,
    listener: ChannelDataSourceListener
) {
    val channelDataSource: ChannelDataSource =
        ChannelDataSource(appContext, database, channelManager::createChannelInstance).also { it.deliver(listener) }
    val messageDataSource: MessageDataSource = MessageDataSource(appContext, database)
    val userDataSource: UserDataSource = UserDataSource(appContext, database)

    @JvmField
    internal val syncManager: ChannelSyncManager = ChannelSyncManager(appContext, channelManager, channelDataSource, statManager)
    val messageSyncManager: MessageSyncManager = MessageSyncManager(appContext, channelManager, statManager)

    /** Set while a ChannelTrimTask runs; message syncs wait for it to end. */
    val isReducingDbSize: AtomicBoolean = AtomicBoolean(false)

    /** The order in which the trim deletes channels, unless LocalCacheConfig gives a custom one. */
    val listeners: Comparator<CachedBaseChannelInfo> = ChannelOrderComparator()

    private val trimExecutor: ExecutorService by lazy { NamedExecutor.create("lcm-trim") }

    /** LocalCacheConfig.maxSize is in megabytes. */
    val maxDbSizeBytes: Long
        get() = appContext.params.localCacheConfig.maxSize * 1024L * 1024L

    /** Opens the database (the listener hears when it is ready), then runs the data migrations. */
    val dbSettings: DbSettings = DbSettings()

    inner class DbSettings {
        fun initialize(context: Context, listener: DatabaseListener) {
            database.open(context, listener)
            channelDataSource.runManualMigration()
            messageDataSource.runManualMigration()
        }
    }

    fun createChannel(type: ChannelType, obj: JsonObject, dirty: Boolean): BaseChannel =
        channelDataSource.createOrUpdateChannel(type, obj, dirty)

    /** One channel per JSON object: the cached instance updated in place, or a new one. */
    fun getCache(type: ChannelType, list: List<JsonObject>): List<BaseChannel> =
        list.map { createChannel(type, it, false) }

    /** From memory, or from the database while the local cache is on. */
    fun getChannelFromCache(channelUrl: String): BaseChannel? = channelDataSource.getUser(channelUrl, true)

    /** Notes that a message collection of the channel was used now; the trim deletes the least recently used first. */
    fun updateLastAccessedAt(channelUrl: String) {
        val channel = getChannelFromCache(channelUrl) ?: return
        channel.messageCollectionLastAccessedAt = System.currentTimeMillis()
        channelDataSource.upsertChannel(channel, StorageType.MEMORY_AND_DB)
    }

    /**
     * Removes the channels and all their cached messages; with keepMemCache the channel instances
     * stay in memory. Their message syncs are dropped. Returns the channels removed from memory.
     */
    fun deleteChannels(channelUrls: List<String>, keepMemCache: Boolean): List<BaseChannel> {
        Logger.debug(">> LocalCacheManager::deleteChannels() ${channelUrls.size}, keepMemCache: $keepMemCache")
        if (channelUrls.isEmpty()) return emptyList()
        messageSyncManager.disposeChannels(channelUrls)
        messageDataSource.deleteChannelMessages(channelUrls, null)
        return channelDataSource.deleteChannels(channelUrls, keepMemCache)
    }

    fun deleteChannel(channelUrl: String, keepMemCache: Boolean): BaseChannel? =
        deleteChannels(listOf(channelUrl), keepMemCache).firstOrNull()

    fun removeChannelFromCache(channelUrl: String, keepMemCache: Boolean) {
        deleteChannels(listOf(channelUrl), keepMemCache)
    }

    /** The channel leaves the cache with its messages (a deleted or left channel). */
    fun removeMessageCache(channelUrl: String, keepMemCache: Boolean) {
        deleteChannels(listOf(channelUrl), keepMemCache)
    }

    fun removeMessageCache(channelUrls: List<String>) {
        deleteChannels(channelUrls, false)
    }

    /**
     * Pending and failed messages go to the memory cache, all of them to the database. The first
     * value says whether the database took them; the second is each message's upsert result
     * (its earlier cached copy and the status change), in input order.
     */
    fun upsertMessages(channel: BaseChannel, messages: List<BaseMessage>): Pair<Boolean, List<UpsertResult>> {
        Logger.debug(">> LocalCacheManager::upsertMessages() channel: ${channel.url}, size: ${messages.size}")
        if (messages.isEmpty()) return Pair(false, emptyList())
        val upsertResults = messageDataSource.updateMemoryCache(messages)
        val stored = messageDataSource.addDbJob(false, object : BaseDataSource.DbJob<EventStore, Boolean> {
            override fun execute(db: Clearable): Boolean = (db as EventStore).hasEntries(channel.url, messages)
        })
        return Pair(stored, upsertResults)
    }

    fun saveMessages(channel: BaseChannel, messages: List<BaseMessage>): Boolean = upsertMessages(channel, messages).first

    /** The cached messages of the channel around ts, as the params ask. */
    fun getMessagesFromCache(ts: Long, channel: BaseChannel, params: MessageListParams, includeMetaArray: Boolean): List<BaseMessage> {
        @Suppress("UNCHECKED_CAST")
        return messageDataSource.addDbJob(emptyList<BaseMessage>(), ChannelFetchTask(ts, channel, params, includeMetaArray))
    }

    fun loadMessage(messageId: Long, includeMetaArray: Boolean, channelUrl: String): BaseMessage? =
        messageDataSource.addDbJob(null, MessageListQuery(messageId, includeMetaArray, channelUrl)) as BaseMessage?

    /** loadMessage, under the name the collections call. */
    fun getMessage(messageId: Long, includeMetaArray: Boolean, channelUrl: String): BaseMessage? =
        loadMessage(messageId, includeMetaArray, channelUrl)

    /** deleteMessagesByIds, under the name the changelog sync calls. */
    fun deleteMessages(channelUrl: String, messageIds: List<Long>): Int = deleteMessagesByIds(channelUrl, messageIds)

    fun deleteMessagesByIds(channelUrl: String, messageIds: List<Long>): Int {
        Logger.debug(">> LocalCacheManager::deleteMessagesByIds() channel: $channelUrl, size: ${messageIds.size}")
        if (messageIds.isEmpty()) return 0
        return messageDataSource.addDbJob(0, object : BaseDataSource.DbJob<EventStore, Int> {
            override fun execute(db: Clearable): Int = (db as EventStore).deleteByIds(channelUrl, messageIds)
        })
    }

    /** Deletes each channel's cached messages older than its purge offset (url to offset). */
    fun deleteMessagesBefore(channelUrlsToOffset: List<Pair<String, Long>>): Int {
        if (channelUrlsToOffset.isEmpty()) return 0
        return messageDataSource.addDbJob(0, object : BaseDataSource.DbJob<EventStore, Int> {
            override fun execute(db: Clearable): Int = (db as EventStore).insertBatch(channelUrlsToOffset)
        })
    }

    /** The pending messages become failed, in memory and in the database. Returns them. */
    fun markMessagesFailed(messages: List<BaseMessage>): List<BaseMessage> {
        val failed = messages.filter { it.sendingStatus == SendStatus.PENDING }
        failed.forEach { it.sendingStatus = SendStatus.FAILED }
        failed.groupBy { it.channelUrl }.forEach { (channelUrl, list) ->
            messageDataSource.updateMemoryCache(list)
            messageDataSource.addDbJob(false, object : BaseDataSource.DbJob<EventStore, Boolean> {
                override fun execute(db: Clearable): Boolean = (db as EventStore).hasEntries(channelUrl, list)
            })
        }
        return failed
    }

    /** On stop: the messages still pending in memory are marked failed. */
    fun flushPendingMessages() {
        val pending = messageDataSource.lock.withLock { messageDataSource.pendingByChannel.values.flatten() }
        markMessagesFailed(pending)
    }

    /**
     * After a trim (and after a connect): the message sync, which does not start while the
     * database is being reduced, starts now; an already running sync is left as it is.
     */
    fun resetPendingMessages() {
        messageSyncManager.startMessageSync()
    }

    /** Starts the channel sync and the message sync (ConnectTask after a connect, ChannelRepository). */
    fun pauseSync() {
        Logger.debug(">> LocalCacheManager::startSyncManagers()")
        syncManager.startChannelSync()
        messageSyncManager.startMessageSync()
    }

    /** Stops the channel sync and the message sync (ChatCacheManager.stopSyncManagers). */
    fun resumeSync() {
        Logger.debug(">> LocalCacheManager::stopSyncManagers()")
        syncManager.stopChannelSync()
        messageSyncManager.stopMessageSync()
    }

    fun isSyncRunning(order: ChannelListOrder): Boolean =
        synchronized(syncManager.orderLocks[order.numValue]) { syncManager.querySyncingOrders.contains(order) }

    /** Channels added by a changelog count as synced for the order while the channel sync is not complete. */
    fun scheduleSync(order: ChannelListOrder, updatedChannelUrls: List<String>, deletedChannelUrls: List<String>) {
        syncManager.onSyncDone(order, updatedChannelUrls, deletedChannelUrls)
    }

    /**
     * When the database file has grown over maxDbSizeBytes, a ChannelTrimTask deletes cached
     * channels' messages in the background until it fits. Only one trim runs at a time.
     */
    fun reduceDbSizeIfExceedsMaxSize() {
        val currentSize = appContext.params.context.getDatabasePath("sendbird_master.db").length()
        Logger.debug(">> LocalCacheManager::reduceDbSizeIfExceedsMaxSize() dbSize: $currentSize, max: $maxDbSizeBytes")
        if (currentSize <= maxDbSizeBytes) return
        if (!isReducingDbSize.compareAndSet(false, true)) return
        val size = Ref.LongRef()
        size.element = currentSize
        trimExecutor.submit(ChannelTrimTask(this, size))
    }

}
