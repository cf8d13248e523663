/*
 * Fills the gap before a timestamp by loading older messages in fixed pages of 100 from the
 * message repository, walking backward from startTimestamp. Each pass stops the task if the source
 * is not from a chunk, records a cache-fetch stat on an empty cache state, moves oldestTimestamp
 * back, upserts the page into the cache and posts the changes and completed send results to the
 * collection on the app thread. Passes repeat while shouldFillMore2 reports more is needed toward
 * targetTimestamp; exceptions are logged and swallowed.
 */
package collection

import app.callbacks.UpsertResult

import app.cache.pickCompletedValues
import app.cache.runOnAppThread
import chat.sync2.ChannelHandlerLambda
import logging.Logger
import chat.sync2.MessageSentLambda
import app.message2.BaseMessage
import app.message3.CacheState
import app.request.api.MessageSyncSource
import app.stats2.CacheEvent
import app.stats2.LoadType
import java.util.concurrent.Callable

internal class FillPreviousGapTask(
    private val startTimestamp: Long,
    private val collection: BaseMessageCollection<*>,
    private val targetTimestamp: Long,
) : Callable<Unit> {
    @Throws(Exception::class)
    override fun call() {
        val collection = collection
        try {
            var prevOldestTs = startTimestamp
            var loadMore: Boolean
            do {
                val merged: MutableList<BaseMessage> = ArrayList()
                val rawMessages: MutableList<UpsertResult> = ArrayList()
                val resultSize = 100
                val baseTs = prevOldestTs
                val result =
                    collection.messageRepository.loadPrevious(
                        baseTs,
                        resultSize,
                        MessageSyncSource.INTERNAL_FILL_GAP,
                    )
                val page = result.page
                Logger.debug(
                    ">> " + collection.className + "::fillPreviousGap(). fillPreviousGap source: " +
                        result.source.toString() +
                        ", continuous: " + result.source.isFromChunk() +
                        ", size: " + result.page,
                )
                // Returning inside the loop ends the task immediately; the page from a non-chunk
                // source is neither cached nor dispatched.
                if (!result.source.isFromChunk()) {
                    Logger.debug(">> " + collection.className + "::fillPreviousGap() not continuous. stopping.")
                    return
                } else {
                    if (result.source == CacheState.CacheStateEmpty) {
                        collection.appendLocalCacheEventStat(
                            LoadType.GAP_CHECK,
                            CacheEvent.CACHE_FETCH,
                        )
                    }
                    // Unlike the next-gap fill, page messages are merged unfiltered;
                    // excludeSucceeded is applied only to the upsert output.
                    merged.addAll(page.messages)
                    rawMessages.addAll(result.messages)
                    loadMore =
                        MessageCollectionUtils.shouldFillMore2(
                            merged,
                            100,
                            targetTimestamp,
                        )
                    // hasPrevious is only revised on the last pass and only while it is still
                    // true: a final page of 100 keeps it true, one of 37 turns it false.
                    if (!loadMore && collection.hasPrevious) {
                        collection.hasPrevious = merged.size >= 100
                        Logger.debug("hasPrevious: " + collection.hasPrevious + ", prevSize: " + merged.size + ", param size: " + collection.params.previousResultSize)
                    }
                    // An empty page leaves prevOldestTs unchanged, so a further pass would request
                    // from the same timestamp; oldestTimestamp only moves earlier.
                    if (merged.isNotEmpty()) {
                        val oldestTs = MessageCollectionUtils.getOldestTs2(merged)
                        prevOldestTs = oldestTs
                        collection.oldestTimestamp.setIfLess(oldestTs)
                    }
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
                    // Completed send results go to MessageSentLambda here, where the next-gap fill
                    // uses ChannelBroadcastLambda.
                    val pickedMessages = rawMessages.pickCompletedValues()
                    if (pickedMessages.isNotEmpty()) {
                        runOnAppThread(collection) {
                            MessageSentLambda(2, collection, pickedMessages).invoke(it)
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
