package chat.sync2

import app.prefs.LocalCachePrefs
import app.sync.ChannelChangeLogsSync
import channel.query.ChannelListOrder
import logging.LogTag
import logging.Logger

/**
 * Runs an order's changelogs sync; each page's token is kept for the order so the next sync
 * continues from it.
 */
internal class ChannelChangeLogsSyncTask(
    private val sync: ChannelChangeLogsSync,
    private val order: ChannelListOrder,
    private val manager: ChannelSyncManager,
) : Runnable {

    override fun run() {
        try {
            sync.run2 { result ->
                result.token?.takeIf { it.isNotEmpty() }?.let {
                    LocalCachePrefs.putString(ChannelChangeLogsTokenSource.changeLogsTokenKey(order), it)
                }
            }
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "changelogsSync done: $order")
        } catch (e: Exception) {
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "changelogsSync interrupted: $order, e: $e")
        }
    }
}
