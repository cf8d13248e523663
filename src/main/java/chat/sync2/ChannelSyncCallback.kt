package chat.sync2

import app.prefs.LocalCachePrefs
import app.sync.BaseSync
import app.sync.ChannelSync
import app.sync.ChannelSyncResult
import channel.query.ChannelListOrder

/**
 * Takes each page of a channel sync: keeps the page's token for the order, so a later sync resumes
 * from it, and adds the page's channel URLs to the order's synced set.
 */
internal class ChannelSyncCallback(
    private val channelSync: ChannelSync,
    private val manager: ChannelSyncManager,
    private val order: ChannelListOrder,
) : BaseSync.SyncCallback<ChannelSyncResult> {
    override fun onResult(result: ChannelSyncResult) {
        LocalCachePrefs.putString(order.syncTokenKey(), result.token)
        manager.onSyncDone(order, result.urlList, null)
    }
}
