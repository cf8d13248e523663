/*
 * Applies an update to one group channel: it logs the event, upserts the channel into the
 * collection as a one-item list, and hands the upsert result to notifyCacheResults, so the cache
 * is changed before anything is notified.
 */
package collection

import app.channel.BaseChannel
import app.channel.GroupChannel
import logging.Logger
import java.util.concurrent.Callable

internal class ChannelUpdatedTask(
    private val channel: BaseChannel,
    private val eventSource: CollectionEventSource,
    private val eventDetail: ChannelEventDetail,
    private val collection: GroupChannelCollection,
) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        // Only group channels are expected here; anything else fails the cast.
        channel as GroupChannel
        Logger.infoFormat(
            ">> GroupChannelCollection::onChannelUpdated() " +
                "source : " + eventSource.toString() + ", channel: " + channel.url,
        )
        val upsertResult =
            collection.upsertChannels(
                eventSource,
                eventDetail,
                listOf(channel),
            )
        collection.notifyCacheResults(upsertResult)
    }
}
