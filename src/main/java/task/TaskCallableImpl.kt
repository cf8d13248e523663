/*
 * Executes one background job per instance, chosen by an integer code: running a BackgroundTask
 * with its exceptions logged, syncing a channel's message change logs, or checking and filling
 * message gaps for a collection. The gap filler reads the collection's cached messages and its
 * synced oldest and latest timestamp bounds. It asks the repository what lies outside them, moves
 * the bounds out, upserts fetched messages into the cache and posts UI updates to the app thread.
 * It then schedules further next or previous fills. TaskRunner creates instances with code 0.
 */
package task

import android.util.Log
import app.cache.HandlerLambda
import app.cache.pickCompletedValues
import app.cache.runOnAppThread
import app.callbacks.GapCheckResult
import app.channel.BaseChannel
import app.channel.CallbackDispatcher
import app.channel.DispatchLambda2
import app.chat.callbacks2.MultiCallbackListener
import app.filter.MessagePayloadFilter
import app.message2.BaseMessage
import app.message2.ReplyType
import app.message3.MessageSyncRunner2
import app.message3.SyncTokenProvider
import app.params.GapCheckParams
import app.params.MessageChangeLogsParams
import app.request.api.MessageSyncSource
import app.stats2.CacheEvent
import app.stats2.LoadType
import app.sync.MessageChangeLogsSync
import chat.sync2.ChannelEventLambda
import collection.BaseMessageCollection
import collection.MessageCollectionUtils
import collection.MessageFillAction
import exception.ApiError
import java.util.concurrent.Callable
import logging.Logger
import logging.Logger as AppLogger

// Runs one of several background jobs on an executor thread; classId selects the job for target.
class TaskCallableImpl(val classId: Int, val target: Any?) : Callable<Any?> {
    /**
     * Codes 0 and 1 are handled explicitly, and every other value is treated as a gap fill. A
     * target of the wrong type fails with ClassCastException, which the executor reports through
     * the Future.
     */
    public override fun call(): Any? {
        when (classId) {
            0 -> {
                val arg = target as BackgroundTask<*>
                return runBackgroundTask(arg)
            }
            1 -> {
                syncMessageChangeLogs(target as MessageSyncRunner2)
                // The sync job has no value of its own, so Unit is returned to the Future.
                return Unit
            }
            else -> {
                return fillGap(target as BaseMessageCollection<*>)
            }
        }
    }

    companion object {
        /**
         * Catches any Exception from compute, logs it and returns null, so a Future from this path
         * yields null instead of failing; a Task2 callable has already caught its own errors
         * before this point.
         */
        private fun runBackgroundTask(task: BackgroundTask<*>): Any? {
            var result: Any? = null
            try {
                result = task.compute()
            } catch (e: Exception) {
                AppLogger.e(e)
            }
            return result
        }

        /**
         * Resolves the channel through the runner's channel manager, then runs the change-log sync
         * synchronously on this thread. The sync uses a filter whose four flags are all true and
         * includes all reply types.
         */
        private fun syncMessageChangeLogs(runner: MessageSyncRunner2) {
            val channelUrl: String = runner.channelUrl
            try {
                val channel: BaseChannel = runner.channelManager.getChannel(runner.channelType, true, channelUrl, true)
                // The token provider is bound to both the runner and the resolved channel, and
                // progress goes to a MultiCallbackListener built with code 3 and the runner.
                MessageChangeLogsSync(
                    runner.context,
                    runner.channelManager,
                    channel,
                    MessageChangeLogsParams(MessagePayloadFilter(true, true, true, true), ReplyType.ALL),
                    SyncTokenProvider(runner, channel)
                ).run2(MultiCallbackListener(3, runner))
                // Logged only if run2 returns normally; only ApiError is swallowed below, so any
                // other exception leaves call() and surfaces through the Future.
                Logger.dev("MessageChangeLogsSync done: " + channelUrl)
            } catch (e: ApiError) {
                Logger.dev("MessageChangeLogsSync interrupted: " + channelUrl + ", e: " + e)
            }
        }

        /**
         * Returns Unit in every handled case; the branch taken depends on whether the collection's
         * cache holds any messages.
         */
        private fun fillGap(collectionReference: BaseMessageCollection<*>): Any {
            try {
                // A collection that fails its initialization check is skipped silently instead of
                // surfacing the error.
                collectionReference.checkInitialized()
            } catch (e: ApiError) {
                return Unit
            }
            if (collectionReference.cachedMessages.messages.size > 0) {
                // oldestTimestamp and latestTimestamp bound the range already synced, while baseTs
                // is the creation time of the oldest cached message; the two can differ.
                val oldestTimestamp = collectionReference.oldestTimestamp.get()
                val latestTimestamp = collectionReference.latestTimestamp.get()
                val oldestMessage: BaseMessage = collectionReference.cachedMessages.oldestMessage()!!
                val baseTs = oldestMessage.createdAt
                // Without a next page the upper bound stays open at Long.MAX_VALUE; with one it is
                // capped at the newest cached message.
                var timestampUpto = Long.MAX_VALUE
                if (collectionReference.hasNext) {
                    val latestMessage: BaseMessage = collectionReference.cachedMessages.latestMessage()!!
                    timestampUpto = latestMessage.createdAt
                }
                // Skips the server check when the synced range already covers every cached
                // message. With cached times 100 to 500, hasNext true and a synced range of 90 to
                // 600, both 90 <= 100 and 600 >= 500 hold, so only the optional prefetch runs.
                if (collectionReference.hasNext && oldestTimestamp <= baseTs && latestTimestamp >= timestampUpto) {
                    Logger.dev("internalCheckHugeGapAndFillGap(). messages synced. prefetching")
                    if (collectionReference.prefetchOnReconnect) {
                        collectionReference.fillNextGap(latestTimestamp, timestampUpto, true)
                    }
                    return Unit
                }
                try {
                    // Counts of cached messages before the oldest bound and after the latest bound
                    // are sent along, both computed with the second argument true.
                    val gapCheckParams = GapCheckParams(
                        collectionReference.channel.url,
                        collectionReference.channel.getChannelType(),
                        baseTs,
                        oldestTimestamp,
                        collectionReference.cachedMessages.countBefore(oldestTimestamp, true),
                        latestTimestamp,
                        timestampUpto,
                        collectionReference.cachedMessages.countAfter(latestTimestamp, true)
                    )
                    // checkHugeGap returns a pair of the huge-gap flag and a result that may be
                    // null.
                    val auxReturns = collectionReference.messageRepository.checkHugeGap(gapCheckParams)
                    val hugeGap: Boolean = auxReturns.first
                    val result: GapCheckResult? = auxReturns.second
                    Logger.debug(
                        "internalCheckHugeGapAndFillGap(). hugeGap: " + hugeGap + ", hasMore: [" + result?.prevHasMore + ", " + result?.nextHasMore + "]"
                    )
                    Logger.debug(
                        "size: [" + result?.prevMessages?.size + ", " + result?.nextMessages?.size + "]"
                    )
                    // The gap-check fetch is recorded in the cache statistics whether or not a
                    // huge gap was found.
                    collectionReference.appendLocalCacheEventStat(
                        LoadType.GAP_CHECK,
                        CacheEvent.CACHE_FETCH
                    )
                    // On a huge gap nothing is fetched or merged here; the collection is instead
                    // handed to DispatchLambda2 with code 1 on the app thread.
                    if (hugeGap) {
                        runOnAppThread(collectionReference) {
                            DispatchLambda2(1, collectionReference).invoke(it)
                        }
                        return Unit
                    }
                    if (result == null) {
                        return Unit
                    }
                    // The synced bounds are moved out to the fetched messages before the follow-up
                    // fills below, so fillNextGap starts from the newest fetched message rather
                    // than the old bound.
                    if (!result.prevMessages.isEmpty()) {
                        collectionReference.oldestTimestamp.updateIfOlder(
                            MessageCollectionUtils.getOldestTs2(result.prevMessages)
                        )
                    }
                    if (!result.nextMessages.isEmpty()) {
                        collectionReference.latestTimestamp.updateIfNewer(
                            MessageCollectionUtils.getLatestTs2(result.nextMessages)
                        )
                    }
                    // Next messages are added before previous ones, and both sets are upserted
                    // into the cache in one call.
                    val freshMessages = ArrayList<BaseMessage>()
                    freshMessages.addAll(result.nextMessages)
                    freshMessages.addAll(result.prevMessages)
                    if (!freshMessages.isEmpty()) {
                        // excludeSucceeded combines the cache upsert output with the server's
                        // upsert results to give the messages still to be shown; only a non-empty
                        // set is posted through MessageFillAction.
                        val toAdd = BaseMessageCollection.excludeSucceeded(
                            collectionReference.cachedMessages.upsertMessages(freshMessages),
                            result.upsertResults
                        )
                        if (!toAdd.isEmpty()) {
                            runOnAppThread(
                                collectionReference,
                                MessageFillAction(collectionReference, toAdd)
                            )
                        }
                        // Upsert results that have completed are delivered separately, on a copied
                        // list, through a CallbackDispatcher with code 2.
                        val completedUpserts = result.upsertResults.pickCompletedValues()
                        if (!completedUpserts.isEmpty()) {
                            runOnAppThread(
                                collectionReference,
                                CallbackDispatcher(collectionReference, ArrayList(completedUpserts), 2)
                            )
                        }
                    }
                    // The next side is fetched again if the server has more or prefetching on
                    // reconnect is on; the third argument is true only when the server reported
                    // nothing more.
                    val nextHasMore = result.nextHasMore
                    if (nextHasMore || collectionReference.prefetchOnReconnect) {
                        collectionReference.fillNextGap(collectionReference.latestTimestamp.get(), timestampUpto, !nextHasMore)
                    }
                    // The previous side is continued from the oldest cached message time down to
                    // the moved oldest bound.
                    if (result.prevHasMore) {
                        collectionReference.fillPreviousGap(baseTs, collectionReference.oldestTimestamp.get())
                    }
                } catch (e: ApiError) {
                    // Only ApiError reaches this fallback; other exceptions leave fillGap. The
                    // fallback fills both sides from the current bounds without a gap check.
                    Logger.debug("hugegap exception: " + Log.getStackTraceString(e))
                    Logger.debug("Manually filling gap.")
                    if (collectionReference.prefetchOnReconnect) {
                        collectionReference.fillNextGap(collectionReference.latestTimestamp.get(), timestampUpto, true)
                    }
                    collectionReference.fillPreviousGap(collectionReference.oldestTimestamp.get(), baseTs)
                }
                return Unit
            } else {
                // With an empty cache there is nothing to compare, so messages around the
                // collection's starting point are loaded directly.
                val baseTs = collectionReference.startingPoint
                Logger.dev("fillPreviousAndNextBlocking(). baseTs: " + baseTs)
                var messages: List<BaseMessage>? = null
                // Allows up to three attempts in total, and only an attempt that throws before
                // messages is assigned leads to a retry. A successful but empty page also ends the
                // loop, while three failures in a row leave triesCount at 3 and stop it.
                var triesCount = 0
                do {
                    try {
                        val repository = collectionReference.messageRepository
                        // hasNext is read before the request and passed to the loader.
                        val hasNext = collectionReference.hasNext
                        val source = MessageSyncSource.INTERNAL_FILL_GAP
                        Logger.dev(">> MessageRepository::loadPreviousAndNextWithoutCache()")
                        val result = repository.loadMessagesWithoutCache(
                            repository.channel,
                            baseTs,
                            repository.params,
                            hasNext,
                            source
                        )
                        collectionReference.appendLocalCacheEventStat(
                            LoadType.GAP_CHECK,
                            CacheEvent.CACHE_FETCH
                        )
                        Logger.dev("fillPreviousAndNextBlocking(). messages result: ${result.page}")
                        messages = result.page.messages
                        if (!messages.isEmpty()) {
                            val oldestTs: Long = MessageCollectionUtils.getOldestTs2(messages)
                            val latestTs: Long = MessageCollectionUtils.getLatestTs2(messages)
                            Logger.debug("fillPreviousAndNextBlocking(). oldestTS: $oldestTs, latestTs: $latestTs")
                            collectionReference.oldestTimestamp.updateIfOlder(oldestTs)
                            collectionReference.latestTimestamp.updateIfNewer(latestTs)
                            val freshMessages = BaseMessageCollection.excludeSucceeded(
                                collectionReference.cachedMessages.upsertMessages(messages),
                                result.messages
                            )
                            // hasPrevious is true when the cache holds at least previousResultSize
                            // messages older than baseTs, for example 40 of 40. The second
                            // argument here is false, unlike the counts in the gap check above.
                            collectionReference.hasPrevious =
                                collectionReference.cachedMessages.countBefore(baseTs, false) >= collectionReference.params.previousResultSize
                            // With prefetch on reconnect, hasNext is left as is; if it is false,
                            // the next side is filled from the newest cached message with no upper
                            // bound.
                            if (collectionReference.prefetchOnReconnect) {
                                if (!collectionReference.hasNext) {
                                    val lastMessage: BaseMessage? = collectionReference.cachedMessages.latestMessage()
                                    if (lastMessage != null) {
                                        collectionReference.fillNextGap(
                                            lastMessage.createdAt,
                                            Long.MAX_VALUE,
                                            true
                                        )
                                    }
                                }
                            } else {
                                // Otherwise the server's hasNext wins when present. If it is
                                // absent, a true hasNext is recomputed by comparing the number of
                                // cached messages after baseTs with nextResultSize, and a false
                                // one stays false.
                                val hasNextResult: Boolean? = result.page.hasNext
                                if (hasNextResult != null) {
                                    collectionReference.hasNext = hasNextResult
                                } else if (collectionReference.hasNext) {
                                    Logger.dev("manual hasNext")
                                    collectionReference.hasNext =
                                        collectionReference.cachedMessages.countAfter(baseTs, false) >= collectionReference.params.nextResultSize
                                }
                            }
                            // New messages go to the app thread through HandlerLambda with code 1,
                            // and completed upserts through ChannelEventLambda with code 1.
                            if (!freshMessages.isEmpty()) {
                                runOnAppThread(
                                    collectionReference,
                                    HandlerLambda(collectionReference, freshMessages, 1)
                                )
                            }
                            val completedUpserts = result.messages.pickCompletedValues()
                            if (!completedUpserts.isEmpty()) {
                                runOnAppThread(collectionReference) {
                                    ChannelEventLambda(1, collectionReference, completedUpserts).invoke(it)
                                }
                            }
                        } else {
                            // An empty page closes both directions.
                            collectionReference.hasPrevious = false
                            collectionReference.hasNext = false
                        }
                    } catch (e: Exception) {
                        Logger.e(e)
                        ++triesCount
                    }
                    Logger.debug("++ results size=" + (if (messages != null) messages.size else -1) + ", retry count=" + triesCount)
                } while (messages == null && triesCount < 3)
                return Unit
            }
        }
    }
}
