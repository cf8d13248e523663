package connection

import app.connect.CacheSessionState
import app.sync.StartingTsEvent
import app.sync.SyncTrigger
import chat.sync2.ChannelManager
import collection.BaseMessageCollection
import exception.ApiError
import logging.Logger
import java.util.concurrent.Callable

/**
 * Queued by a message collection on its write executor when it is built (kind 1, the only kind):
 * with the local cache on, the channel's message sync starts from the collection's starting point
 * (SyncTrigger.CONSTRUCTOR), the counterpart of the sync that collection.PostDisposeJob starts on
 * disposal. The channel is looked up through the channel manager first, so the sync gets the
 * cached instance; when the lookup fails no sync starts.
 */
internal class ConnectionTask(
    private val client: CacheSessionState,
    private val collection: BaseMessageCollection<*>,
    private val channelManager: ChannelManager,
    private val kind: Int,
) : Callable<Unit> {
    override fun call() {
        if (!client.useLocalCache.get()) return
        val channel = try {
            channelManager.getChannel(collection.channel.getChannelType(), true, collection.channel.url, true)
        } catch (e: ApiError) {
            Logger.debug("get channel failed: $e")
            return
        }
        Logger.debug("backSyncFromConstructor: ${channel.url}, startingPoint: ${collection.startingPoint}")
        collection.runBackSync(StartingTsEvent(channel, SyncTrigger.CONSTRUCTOR, collection.startingPoint))
    }
}
