/*
 * Loads the next, newer page of messages for a message collection and passes the outcome to
 * NotifySentMessagesAction on the app thread. The page starts at the newest cached message's
 * createdAt, or at the collection's latest synced timestamp when the cache is empty. The task
 * records cache statistics, keeps only messages not already cached and updates hasNext. If hasNext
 * has just turned false, it appends further messages from the cache. The result and any exception
 * travel in two AtomicReferences that the finally block hands to the action, so every path,
 * including the early return and failures, notifies the request.
 */
package collection;

import app.channel.listener.MessageListHandler;
import app.message2.BaseMessage;
import app.message3.CacheState;
import app.message3.MessageLoadParams;
import app.message3.MessagePage;
import app.params.MessageListParams;
import app.request.api.MessageSyncSource;
import app.stats2.CacheEvent;
import app.stats2.LoadType;
import app.cache.DispatchKt;
import app.cache.TransitionFiltersKt;
import logging.Logger;
import exception.ApiError;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadNextTask implements Callable {

    public final BaseMessageCollection collection;
    public final MessageListHandler request;

    public LoadNextTask(BaseMessageCollection collection, MessageListHandler request) {
        this.collection = collection;
        this.request = request;
    }

    @Override
    public final Object call() {
        BaseMessageCollection collection = this.collection;
        final MessageListHandler request = this.request;

        // These holders are shared with the dispatched action; on failure refResult may be unset
        // or hold a partial result.
        final AtomicReference<ApiError> exceptionRef = new AtomicReference<ApiError>();
        final AtomicReference<MessageListPair> refResult = new AtomicReference<MessageListPair>();

        Unit result;
        try {
            // Load next messages.
            collection.checkInitialized();
            if (!collection.hasNextMessages()) {
                // With no next messages an empty pair is set, and the return still passes through
                // finally, so the request is notified.
                refResult.set(new MessageListPair());
                result = Unit.INSTANCE;
                return result;
            }

            BaseMessage latestMessage = collection.getCachedMessages().getLatest();
            // hasNoGap is true when the newest cached createdAt is at or before the synced latest
            // timestamp; for example cached 1000 and synced 1200 gives true, while cached 1500
            // gives false. An empty cache uses Long.MIN_VALUE, which is always true.
            boolean hasNoGap = (latestMessage != null ? latestMessage.getCreatedAt() : Long.MIN_VALUE) <= collection.getLatestTimestamp().get();
            String msg2 = ">> " + collection.getClassName() + "::loadNext(). latestMessage: " + (latestMessage != null ? latestMessage.getMessageId() : null) + ", hasNoGap: " + hasNoGap + ", ts: " + (latestMessage != null ? latestMessage.getCreatedAt() : collection.getLatestTimestamp().get());
            Logger.debug(msg2);
            // The page size comes from the repository params and the current hasNext is passed
            // along; the same start timestamp is used again below when counting.
            MessageLoadParams params = collection.getMessageRepository().loadNext(latestMessage != null ? latestMessage.getCreatedAt() : collection.getLatestTimestamp().get(), collection.getMessageRepository().getParams().getNextResultSize(), collection.getHasNext(), MessageSyncSource.EXTERNAL_COLLECTION);

            // Statistics
            collection.appendLocalCacheEventStat(LoadType.LOAD_NEXT, params.isCacheHit() ? CacheEvent.CACHE_HIT : CacheEvent.CACHE_MISS);
            // CACHE_FETCH is recorded in addition only when the cache missed and a sync was
            // queued.
            if (!params.isCacheHit() && params.isSyncQueued()) {
                collection.appendLocalCacheEventStat(LoadType.LOAD_NEXT, CacheEvent.CACHE_FETCH);
            }

            MessagePage channel = params.getPage();
            // The page is reduced to messages not yet in cachedMessages and then passed through
            // excludeSucceeded with the load's message list, which pickCompletedValues also turns
            // into the pair's second part.
            List<BaseMessage> message = collection.getCachedMessages().filterNew(channel.getMessages());
            List validMessages = BaseMessageCollection.excludeSucceeded(message, params.getMessages());

            refResult.set(new MessageListPair(
                (ArrayList<BaseMessage>)validMessages,
                TransitionFiltersKt.pickCompletedValues(params.getMessages())
            ));
            CacheState source = params.getSource();

            List<BaseMessage> messages1 = channel.getMessages();
            // This count is used only when the page carries no explicit hasNext.
            int messageCount = MessageListParams.countMismatched(messages1, latestMessage != null ? latestMessage.getCreatedAt() : collection.getLatestTimestamp().get());

            String msg3 = ">> " + collection.getClassName() + "::loadNext() result: " + channel + ". params size: " + collection.getParams().getNextResultSize() + ", count : " + messageCount;
            Logger.debugFormat(msg3);

            boolean prevHasNext = collection.getHasNext();
            Boolean hasNext = channel.getHasNext();
            if (hasNext != null) {
                collection.setHasNext(hasNext.booleanValue());
            } else {
                Logger.debug("manual hasNext");
                // For example, with nextResultSize 20 a count of 20 keeps hasNext true, while 12
                // sets it false.
                collection.setHasNext(messageCount >= collection.getParams().getNextResultSize());
            }

            String msg4 = ">> " + collection.getClassName() + "::loadNext(). source: " + source + ", messages: " + channel +
                    ", messageCount: " + messageCount + ", prevHasNext: " + prevHasNext + ", hasNext: " + collection.getHasNext();
            Logger.debug(msg4);

            // Check whether there are new loaded items from cache due to advanced cachedMessages
            if (prevHasNext && !collection.getHasNext()) {
                BaseMessage newestMessage = collection.getCachedMessages().getLatest();
                Long ts = newestMessage != null ? newestMessage.getCreatedAt() : null;
                List<BaseMessage> newFilteredList = null;

                if (ts != null) {
                    long endTs = ts.longValue();
                    ArrayList<BaseMessage> tmpMessages = collection.getMessageRepository().loadNextFromCacheByEnd(endTs);
                    newFilteredList = collection.getCachedMessages().filterNew(tmpMessages);
                    if (!newFilteredList.isEmpty()) {
                        refResult.get().getMessages().addAll(newFilteredList);
                    }
                    String msg5 = "-- list size = " + newFilteredList.size();
                    Logger.debug(msg5);
                }
            }

            // If there are new loaded items from chunk cache, update latestTimestamp
            String msg6 = "source=" + source + ", hasNoGap=" + hasNoGap;
            Logger.debug(msg6);

            // latestTimestamp moves forward only for chunk-sourced results when there was no gap
            // at the start; otherwise the synced timestamp stays as it was.
            if (source.isFromChunk()) {
                if (hasNoGap) {
                    BaseMessage newestMessage = collection.getCachedMessages().getLatest();
                    if (newestMessage != null) {
                        collection.getLatestTimestamp().setTimestamp(newestMessage.getCreatedAt());
                    }
                }
            }

            Object[] objArgs = new Object[2];
            objArgs[0] = collection.getCachedMessages().getLatest() != null ?
                    collection.getCachedMessages().getLatest().getCreatedAt() : null;
            objArgs[1] = collection.getLatestTimestamp().get();
            String msg7 = "cached latest=" + objArgs[0] + ", syncedLatest=" + objArgs[1];
            Logger.debug(msg7);
        } catch (Exception e) {
            // Any exception is wrapped as an ApiError with code 0 for the action to report.
            exceptionRef.set(new ApiError(0, e));
        } finally {
            DispatchKt.<BaseMessageCollection<?>>runOnAppThread(collection, new NotifySentMessagesAction(exceptionRef, collection, request, refResult));
        }

        return Unit.INSTANCE;
    }
}
