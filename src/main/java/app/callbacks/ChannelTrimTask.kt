/*
 * Shrinks the local cache database below its size limit by deleting whole group channels and their
 * succeeded messages, one channel at a time in comparator order. The caller passes its current
 * size in a shared Ref.LongRef, and this task updates it after each deletion so the caller sees
 * the new size. Channels come from a database job over the cache store and are paired with their
 * succeeded message counts. The owner's reducing flag is cleared and its pending messages are
 * reset in a finally block, so both happen on every exit, including the early return and a thrown
 * error.
 */
package app.callbacks

import app.cache2.CachedBaseChannelInfo
import app.cache2.ClearOrder
import app.channel.BaseChannel
import app.channel.GroupChannel
import app.store.CacheStore
import app.store.Clearable
import app.store.EventStore
import app.message2.SendStatus
import logging.Logger
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal class ChannelTrimTask(
    private val owner: LocalCacheManager,
    private val currentSize: Ref.LongRef
): Callable<Unit> {
    override fun call() {
        val messageDataSource = owner.messageDataSource
        // Starts as the owner's default order; the CUSTOM clear order swaps in the configured
        // comparator only when one is set, and otherwise the default stays.
        var channelOrderComparator = owner.listeners
        val emptying: AtomicBoolean = owner.isReducingDbSize
        val sessionState = owner.appContext

        owner.userDataSource.clearDb()

        // Load All Channel Info
        val channelDataSource: ChannelDataSource =
            owner.channelDataSource
        Logger.d(">> ChannelDataSource::loadAllChannelsWithoutMemCache()")

        val fncTasks = channelDataSource.addDbJob<List<BaseChannel>>(
            emptyList(),
            object : BaseDataSource.DbJob<CacheStore, List<BaseChannel>> {
                override fun execute(db: Clearable): List<BaseChannel> = (db as CacheStore).listAll()
            }
        )

        // Filter group channels
        val channels = fncTasks.filterIsInstance<GroupChannel>()

        val sessionParams = sessionState.params

        val context = sessionParams.context
        val cacheConfig = sessionParams.localCacheConfig

        Logger.debug("emptying the db. currentSize: ${currentSize.element}, maxSize set: ${cacheConfig.maxSize}MB, order: ${cacheConfig.clearOrder}")
        try {
            when (cacheConfig.clearOrder) {
                ClearOrder.CUSTOM -> {
                    cacheConfig.customClearOrderComparator?.let { channelOrderComparator = it }
                }
                ClearOrder.MESSAGE_COLLECTION_ACCESSED_AT -> {}
            }

            val cachedInfoOfAllChannels =
                channels.map { channel ->
                    val cachedMessageCount = messageDataSource.getMessageCount(channel.url, SendStatus.SUCCEEDED)
                    CachedBaseChannelInfo(channel, cachedMessageCount)
                }

            // Sort the channels by order
            val channelsSortedToDeletion = cachedInfoOfAllChannels
                .filter { it.cachedMessageCount > 0 }
                .sortedWith(channelOrderComparator)
                .toMutableList()

            Logger.debug("total channels: ${channels.size}, channels sorted to deletion: ${channelsSortedToDeletion.size}")

            // With no candidates the method returns at once, and the finally block still clears
            // the flag.
            if (channelsSortedToDeletion.isEmpty()) {
                return
            }

            val deletedChannels = mutableListOf<CachedBaseChannelInfo>()

            // Stops as soon as the size is at or under the limit or the candidates run out, so the
            // database can stay above the limit once every candidate is gone.
            while (currentSize.element > owner.maxDbSizeBytes && channelsSortedToDeletion.isNotEmpty()) {
                val channelToDelete = if (channelsSortedToDeletion.isEmpty()) null else channelsSortedToDeletion.removeAt(0)

                if (channelToDelete != null) {
                    val channel = channelToDelete.channel
                    Logger.debug("deleting messages in channel: ${channel.url}. messageCount: ${channelToDelete.cachedMessageCount}")
                    deletedChannels.add(channelToDelete)
                    val channelUrls = listOf(channel.url)
                    val status = SendStatus.SUCCEEDED
                    // The channel's message sync is disposed before its rows are deleted.
                    owner.messageSyncManager.disposeChannels(channelUrls)

                    // Delete the channel
                    channelDataSource.deleteChannels(channelUrls)

                    // Delete all status succeeded messages in channel
                    val deletedByteSize = (messageDataSource.deleteChannelMessages(channelUrls, status).second as Number).toLong()

                    // When the event-store job reports true, the real file length of the database
                    // is read. Otherwise the size is estimated: for example, 60,000,000 minus
                    // 8,000,000 deleted bytes gives 52,000,000, and a negative result is raised to
                    // 0.
                    val totalByteSize = messageDataSource.addDbJobForced(false, false, object : BaseDataSource.DbJob<EventStore, Boolean> {
                        override fun execute(db: Clearable): Boolean {
                            (db as EventStore).clearAll()
                            return true
                        }
                    })
                        .let {
                            if (it) {
                                context.getDatabasePath("sendbird_master.db").length()
                            } else {
                                val estimatedReducedSize = currentSize.element - deletedByteSize
                                Logger.debug("deletedSize: $deletedByteSize, estimatedReducedSize: $estimatedReducedSize")
                                estimatedReducedSize.coerceAtLeast(0)
                            }
                        }

                    currentSize.element = totalByteSize
                    Logger.debug("dbSize after deleting channel ${channel.url}: ${currentSize.element}")
                }
            }

            Logger.debug("dbSize after all deletion: ${context.getDatabasePath("sendbird_master.db").length()}B, deleted channels(${deletedChannels.size}): $deletedChannels")
        } finally {
            emptying.set(false)
            owner.resetPendingMessages()
        }
    }
}
