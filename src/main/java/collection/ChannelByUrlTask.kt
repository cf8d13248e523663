/*
 * Looks up a cached group channel by URL and, when one matches, passes it to the collection's
 * getChannel together with the event source and detail. The scan holds the cachedChannels lock so
 * the list cannot change mid-scan, and the handoff happens after the lock is released; nothing is
 * done when no URL matches.
 */
package collection

import app.channel.GroupChannel
import java.util.concurrent.Callable

internal class ChannelByUrlTask(
    private val collection: GroupChannelCollection,
    private val channelUrl: String,
    private val eventSource: CollectionEventSource,
    private val eventDetail: ChannelEventDetail,
) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        val collection = collection
        val channelUrl = channelUrl
        val eventSource = eventSource
        val eventDetail = eventDetail
        val channel: GroupChannel? =
            synchronized(collection.cachedChannels) {
                var found: GroupChannel? = null
                val iterator = collection.cachedChannels.iterator()
                // Stops at the first channel whose url equals channelUrl; running off the end of
                // the iterator leaves found null.
                while (true) {
                    if (iterator.hasNext()) {
                        val candidate = iterator.next() as GroupChannel
                        if ((candidate.url != channelUrl)) {
                            continue
                        }
                        found = candidate
                    } else {
                        found = null
                    }
                    break
                }
                found
            }
        if (channel != null) {
            collection.getChannel(
                channel,
                eventSource,
                eventDetail,
            )
        }
    }
}
