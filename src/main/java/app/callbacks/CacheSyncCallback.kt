package app.callbacks

import app.sync.BaseSync
import app.sync.MessageSyncResult
import collection.BaseMessageCollection
import logging.Logger

/**
 * Hears the result of the back sync that a disposed message collection leaves to the message
 * sync manager. The collection is gone, so the result only goes to the log.
 */
internal class CacheSyncCallback(private val collection: BaseMessageCollection<*>) : BaseSync.SyncCallback<MessageSyncResult> {
    override fun onResult(result: MessageSyncResult) {
        Logger.debug("runBackSync result of ${collection.className}: direction=${result.direction}, chunk=${result.newMessageChunk}, runLoopAgain=${result.runLoopAgain}")
    }
}
