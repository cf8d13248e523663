/*
 * Loads the next page or pages of group channels into a channel collection and reports the new
 * ones to a ChannelListHandler. The loop asks the repository for channels after the current paging
 * anchor, keeps only those not already cached, adds the whole page to the collection and may
 * repeat when a page brings nothing new. Whatever happens, finish runs last: it upserts the new
 * channels, updates the loaded flag, promotes a first-time collection from CREATED to INITIALIZED
 * with a stat and a changelog request, and posts the result or error on the app thread.
 */
package collection

import app.cache.runOnAppThread
import app.channel.GroupChannel
import app.channel.ResultNotifyTask
import app.channel.listener.ChannelListHandler
import logging.Logger
import chat.sync2.ChannelEventLambda
import exception.ApiError
import app.collection.CollectionLifecycle as CollectionState
import app.stats2.LocalCacheStat
import app.util.ListUtils
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class LoadMoreTask(
    private val collection: GroupChannelCollection,
    private val eventSink: ChannelListHandler,
) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        val collection = collection
        val eventSink = eventSink
        val channels: MutableList<GroupChannel> = ArrayList()
        // Stays null on success; ResultNotifyTask receives it alongside the collected channels.
        val error = Ref.ObjectRef<ApiError>()

        // Runs after every load attempt, whether it succeeded, failed or threw.
        fun finish() {
            collection.upsertChannelsOrdered(channels)
            // Loaded is set only when more pages remain and the cache is empty after the upsert.
            collection.isLoadedFlag.set(collection.hasMoreFlag.get() && (collection.cachedChannels.isEmpty()))
            if (collection.state() === CollectionState.CREATED) {
                collection.setState(CollectionState.INITIALIZED)
                Logger.debug("is initial loadMore()")
                collection.dispatcher.dispatch(
                    LocalCacheStat(
                        collection.client.useLocalCache.get(),
                        LocalCacheStat.CollectionInterfaceStat(null, 6),
                        4,
                    ),
                )

                Logger.debug("Calling changelogs after loadMore. fetchChanges=false")
                // The latch and event holder are only handed to the listener here; this method
                // does not wait on them.
                val countDownLatch = CountDownLatch(1)
                val event = Ref.ObjectRef<Any?>()
                collection.requestChangeLogs2(
                    fetchChanges = false,
                    listener = ChannelEventLambda(2, event, countDownLatch),
                )
            }
            runOnAppThread(eventSink, ResultNotifyTask(error, channels, collection))
        }

        try {
            if (collection.isDisposed()) {
                // Thrown inside try so a disposed collection still goes through finish and reports
                // the error.
                throw ApiError("Collection has been disposed.", 800600)
            }
            if (collection.hasMoreFlag.get()) {
                Logger.debug(">> GroupChannelCollection::loadMore(" + collection.channelQuery + ") hasMore=" + collection.hasMoreFlag.get())

                // Repeats only while more pages exist, this call has gathered no new channels, and
                // keepLoadingOnEmpty is true; for example, a page of 20 channels that are all
                // already cached triggers another load.
                do {
                    val result =
                        collection.repository.loadNextChannels(
                            ListUtils.pagingAnchor(collection.getChannels()),
                        )
                    collection.hasMoreFlag.set(result.first as Boolean)
                    val resultChannels = result.second as List<GroupChannel>
                    val filteredChannels: MutableList<GroupChannel> = ArrayList()
                    // Duplicates are filtered under the cache lock before addChannels runs, so
                    // contains sees the cache as it was before this page.
                    synchronized(collection.cachedChannels) {
                        val iterator: Iterator<*> = resultChannels.iterator()
                        while (iterator.hasNext()) {
                            val channel = iterator.next() as GroupChannel
                            if (!collection.cachedChannels.contains(channel)) {
                                filteredChannels.add(channel)
                            }
                        }
                    }
                    channels.addAll(filteredChannels)
                    if (resultChannels.isNotEmpty()) {
                        collection.addChannels(resultChannels)
                    }
                    Logger.debug(
                        "++ load next result(" + collection.channelQuery + ") hasMore=" +
                            collection.hasMoreFlag + ", result size=" + resultChannels.size +
                            ", filteredSize=" + channels.size + ", limit=" + collection.queryParams.limit,
                    )
                } while (collection.hasMoreFlag.get() && channels.isEmpty() &&
                    (collection.client.collectionManager.settings.channelSettings.keepLoadingOnEmpty == true)
                )
            }
        } catch (e: Exception) {
            // Every failure, including the disposal error, is wrapped as an ApiError with code 0.
            error.element = ApiError(0, e)
        } finally {
            finish()
        }
    }
}
