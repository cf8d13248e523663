/*
 * Removes a deleted group channel from local storage and from the collection in memory, then
 * notifies the collection's handler on the app thread.
 */
package collection

import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.GroupChannel
import logging.Logger
import java.util.concurrent.Callable

internal class ChannelDeletedTask(
    private val channel: BaseChannel,
    private val source: ChatEventType,
    private val detail: ChannelEventDetail,
    private val collection: GroupChannelCollection,
) : Callable<Unit> {
    override fun call() {
        // Only group channels are expected here.
        val channel = this.channel as GroupChannel
        Logger.infoFormat(">> GroupChannelCollection::onChannelDeleted() source : $source, detail: $detail")
        with(this.collection) {
            // The stored copy is deleted only when the database is writable; the removal from
            // memory below runs either way.
            if (!collectionManager.dataSource.database.readOnly) {
                collectionManager.dataSource.deleteChannels(channelQuery.cacheOption, null, listOf(this@ChannelDeletedTask.channel.url))
            }
            // Listeners are told only when removeChannels reports a change and the collection is
            // still INITIALIZED.
            if (this.removeChannels(listOf(this@ChannelDeletedTask.channel))) {
                val context = GroupChannelContext(this@ChannelDeletedTask.source, this@ChannelDeletedTask.detail)
                val channels = listOf(this@ChannelDeletedTask.channel.url)

                if (isInitialized()) {
                    runOnAppThread(handler) { it.onChannelsDeleted(context, channels) }
                }
            }
        }
    }
}
