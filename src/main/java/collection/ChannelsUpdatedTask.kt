/*
 * A Callable that merges channels into a GroupChannelCollection through upsertChannels, tagged
 * with the event source and detail, and passes the result straight to notifyCacheResults.
 */
package collection

import app.channel.BaseChannel
import logging.Logger
import java.util.concurrent.Callable

internal class ChannelsUpdatedTask(
    private val source: ChatEventType,
    private val detail: ChannelEventDetail,
    private val collection: GroupChannelCollection,
    private val channels: ArrayList<BaseChannel>,
) : Callable<Unit> {
    override fun call() {
        Logger.infoFormat(">> GroupChannelCollection::onChannelsUpdated() source : $source, detail: $detail")
        with(this.collection) {
            notifyCacheResults(fetchChannelResult = upsertChannels(this@ChannelsUpdatedTask.source, this@ChannelsUpdatedTask.detail, this@ChannelsUpdatedTask.channels))
        }
    }
}
