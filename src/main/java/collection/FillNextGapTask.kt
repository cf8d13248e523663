/*
 * Fills the gap after a timestamp by loading newer messages page by page from the message
 * repository and merging them into the collection's cache. Each pass loads from baseTs, stops the
 * task as soon as the result is not from a chunk, updates hasNext and latestTimestamp, then posts
 * newly upserted messages and completed send results to the collection on the app thread. With
 * prefetchOnce set it makes one pass sized by the params; otherwise it repeats with 100-message
 * pages while shouldFillMore2 asks for more toward targetTimestamp. Errors are logged and end the
 * task without reaching listeners.
 */
package collection

import app.callbacks.UpsertResult

import app.cache.pickCompletedValues
import app.cache.runOnAppThread
import logging.Logger
import chat.sync2.ChannelBroadcastLambda
import chat.sync2.ChannelHandlerLambda
import app.message2.BaseMessage
import app.message3.CacheState
import app.params.MessageListParams
import app.request.api.MessageSyncSource
import app.stats2.CacheEvent
import app.stats2.LoadType
import java.util.concurrent.Callable

internal class FillNextGapTask(
    private val baseTimestamp: Long,
    private val prefetchOnce: Boolean,
    private val collection: BaseMessageCollection<*>,
    private val targetTimestamp: Long,
) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        try {
            var baseTs = baseTimestamp
            var loadMore: Boolean
            do {
                // Recreated on each pass, so every page is dispatched on its own rather than
                // accumulated.
                val merged: MutableList<BaseMessage> = ArrayList()
                val rawMessages: MutableList<UpsertResult> = ArrayList()
                val resultSize = if (prefetchOnce) collection.params.nextResultSize else 100
                val result =
                    collection.messageRepository.loadNext(
                        baseTs,
                        resultSize,
                        collection.hasNext,
                        MessageSyncSource.INTERNAL_FILL_GAP,
                    )
                val page = result.page
                Logger.debug(
                    ">> " + collection.className + "::fillNextGap(). fillNextGap " +
                        "source: " + result.source.toString() +
                        ", continuous: " + (result.source.isFromChunk()) +
                        ", size: " + result.page,
                )
                // A non-chunk source ends the whole task here; this page is neither cached nor
                // dispatched.
                if (!result.source.isFromChunk()) {
                    Logger.debug(">> " + collection.className + "::fillNextGap() not continuous. stopping.")
                    return
                } else {
                    if (result.source == CacheState.CacheStateEmpty) {
                        collection.appendLocalCacheEventStat(
                            LoadType.GAP_CHECK,
                            CacheEvent.CACHE_FETCH,
                        )
                    }
                    merged.addAll(BaseMessageCollection.excludeSucceeded(page.messages, result.messages))
                    rawMessages.addAll(result.messages)
                    val hasNext = result.page.hasNext
                    // A hasNext reported by the page wins; otherwise it is only recomputed while
                    // still true, by counting page messages against the old baseTs. With
                    // resultSize 100, a count of 100 keeps hasNext true and a count of 40 makes it
                    // false.
                    if (hasNext != null) {
                        collection.hasNext = hasNext
                    } else if (collection.hasNext) {
                        Logger.debug("manual hasNext in fillNextGap")
                        collection.hasNext = MessageListParams.countMismatched(page.messages, baseTs) >= resultSize
                    }
                    // The next pass starts from the newest merged timestamp, and latestTimestamp
                    // only ever moves forward.
                    baseTs = MessageCollectionUtils.getLatestTs2(merged)
                    collection.latestTimestamp.setIfGreater(baseTs)
                    // prefetchOnce forces a single pass regardless of what shouldFillMore2 says.
                    loadMore =
                        !prefetchOnce && MessageCollectionUtils.shouldFillMore2(
                            result = merged,
                            loadLimit = resultSize,
                            targetTimestamp = targetTimestamp,
                        )
                    Logger.debug(
                        "fillNextGap. prefetchOnce: " + prefetchOnce +
                            " baseTs: " + baseTs +
                            ", targetTs: " + targetTimestamp +
                            ", shouldLoadMore: " + loadMore,
                    )
                    // The upsert's output is filtered through excludeSucceeded against the raw
                    // results before being handed to ChannelHandlerLambda; an empty list posts
                    // nothing.
                    val dispatchable =
                        BaseMessageCollection.excludeSucceeded(
                            collection.cachedMessages.upsertAll(merged),
                            rawMessages,
                        )
                    if (dispatchable.isNotEmpty()) {
                        runOnAppThread(collection) {
                            ChannelHandlerLambda(4, collection, dispatchable).invoke(it)
                        }
                    }
                    val pickedMessages = rawMessages.pickCompletedValues()
                    if (pickedMessages.isNotEmpty()) {
                        runOnAppThread(collection) {
                            ChannelBroadcastLambda(2, collection, pickedMessages).invoke(it)
                        }
                    }
                }
            } while (loadMore)
        } catch (e: Exception) {
            Logger.devThrowable(e)
            return
        }
    }
}
