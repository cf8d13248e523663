/*
 * Applies the result of a channel changelog fetch to a group channel collection. On success it
 * stores the new token and upserts the updated channels. It then drops channels whose URLs were
 * reported deleted from the cached list, under a lock on that list, and merges them into the
 * upsert result's deleted list. If foreground sync has not completed, it schedules a local cache
 * sync with the added and deleted URLs. The result goes to the supplied callback (null on failure)
 * or to the collection's own notification, and both outcomes clear the changelog-requested flag
 * and post a follow-up action to the app thread.
 */
package collection;

import app.callbacks.LocalCacheManager;
import app.channel.GroupChannel;
import channel.query.ChannelListOrder;
import app.sync.ChannelChangeLogsResult;
import app.cache.DispatchKt;
import chat.sync2.ActionSwitchLambda;
import chat.sync2.ChannelSortBaseValue;
import collections.CollectionSizes;
import collections.CollectionUtils2;
import collections.EmptyList;
import functions.Function1;
import app.result.LoopBound;
import lang.Unit;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ChangelogResultHandler {

    public final GroupChannelCollection collection;
    /**
     * When true, results go only to callback, which may be null; when false, they go to the
     * collection's notifyCacheResults instead.
     */
    public final boolean invokeCallback;
    public final Function1<GroupChannelCacheUpsertResults, Unit> callback;

    public ChangelogResultHandler(GroupChannelCollection collection, boolean invokeCallback, Function1 callback) {
        this.collection = collection;
        this.invokeCallback = invokeCallback;
        this.callback = callback;
    }

    public final void handleResult(LoopBound res) {

        GroupChannelCollection collection = this.collection;
        boolean invokeCallback = this.invokeCallback;
        Function1 callback = this.callback;

        String msg = "++ result: " + res;
        Logger.debugFormat(msg);

        if (res instanceof LoopBound.Success) {

            ChannelChangeLogsResult v = (ChannelChangeLogsResult) ((LoopBound.Success) res).value;

            // The token is stored before any channel is touched, so it is recorded even if later
            // steps throw.
            collection.currentToken.set(v.token);

            // The returned results carry added and deleted channel lists that the following steps
            // extend and report.
            GroupChannelCacheUpsertResults valRes = collection.upsertChannels(CollectionEventSource.CHANNEL_CHANGELOG, ChannelEventDetail.ClearAllDetail.INSTANCE, v.updatedChannels);

            List<String> deletedChannelUrls = v.deletedChannelUrls;
            String msg2 = "deleting channels: " + deletedChannelUrls.size();
            Logger.debug(msg2);

            Iterable<GroupChannel> removedChannels;
            if (deletedChannelUrls.isEmpty()) {
                removedChannels = EmptyList.INSTANCE;
            } else {
                // Message caches for the deleted URLs are removed even when none of those channels
                // is in the cached list.
                collection.collectionManager.getLocalCacheManager().removeMessageCache(deletedChannelUrls);
                // Filtering and removal happen under the same lock, so other code synchronizing on
                // cachedChannels cannot see a half-removed list.
                synchronized (collection.cachedChannels) {
                    Iterable<GroupChannel> cachedChannels = collection.cachedChannels;
                    Collection matched = new ArrayList();
                    for (Object element : cachedChannels) {
                        Object dest = element;
                        // Channels are matched by url against the reported list; each check is a
                        // linear scan of deletedChannelUrls.
                        if (deletedChannelUrls.contains(((GroupChannel) dest).url)) {
                            matched.add(element);
                        }
                    }
                    if (!((List)matched).isEmpty()) {
                        collection.cachedChannels.removeAll(CollectionUtils2.toSet((List)matched));

                        // Snapshot of the last remaining channel, used as the paging base
                        GroupChannel minimum = CollectionUtils2.lastOrNull(collection.getChannels());
                        ChannelSortBaseValue snapshot = null;
                        if (minimum != null) {
                            snapshot = new ChannelSortBaseValue(minimum.cachedAt, minimum.createdAt, minimum.getLastMessageTs(), minimum.name, minimum.url);
                        }
                        collection.lastChannelSnapshot = snapshot;

                        removedChannels = (Iterable<GroupChannel>) matched;
                    } else {
                        Unit unused = Unit.INSTANCE;
                        removedChannels = EmptyList.INSTANCE;
                    }
                }
            }

            // Merging and then deduplicating means a channel reported both by the upsert and by
            // the URL list appears once; for example deleted [A] plus removed [A, B] gives [A, B].
            List<GroupChannel> combined = CollectionUtils2.plus(valRes.deletedChannels, removedChannels);
            List distinctDeleted = CollectionUtils2.distinct(combined);
            valRes.deletedChannels = distinctDeleted;

            // Only while the sync manager reports no foreground sync are the added and deleted
            // URLs handed to scheduleSync, together with the query's order.
            boolean isForegroundSynced = collection.collectionManager.getLocalCacheManager().syncManager.isForegroundSynced();
            if (!isForegroundSynced) {
                LocalCacheManager localCacheManager = collection.collectionManager.getLocalCacheManager();
                ChannelListOrder channelListOrder = collection.channelQuery.order;
                Iterable<GroupChannel> addedChannels = valRes.addedChannels;
                // collectionSizeOrDefault gives the list's initial capacity, falling back to 10
                // when the size is unknown.
                Collection updatedChannelUrls = new ArrayList(CollectionSizes.collectionSizeOrDefault(addedChannels, 10));
                for (Object item : addedChannels) {
                    updatedChannelUrls.add(((GroupChannel) item).url);
                }

                Iterable<GroupChannel> deletedChannels = valRes.deletedChannels;
                Collection deletedChannelUrlsValue = new ArrayList<String>(CollectionSizes.collectionSizeOrDefault(deletedChannels, 10));
                for (Object item : deletedChannels) {
                    deletedChannelUrlsValue.add(((GroupChannel) item).url);
                }
                localCacheManager.scheduleSync(channelListOrder, (List<String>) updatedChannelUrls, (List<String>) deletedChannelUrlsValue);
            }

            // With invokeCallback set and a null callback, the results are not delivered anywhere.
            if (invokeCallback) {
                if (callback != null) {
                    callback.invoke(valRes);
                }
            } else {
                collection.notifyCacheResults(valRes);
            }

            // The flag is reset on both the success and failure paths, so it never stays set after
            // a finished request.
            collection.changeLogRequested.set(false);
            DispatchKt.runOnAppThread(null, InvokeWithNullAction.INSTANCE);

        } else if (res instanceof LoopBound.Failure) {

            // On failure the callback receives null, and the collection's own notification is not
            // called.
            if (invokeCallback && callback != null) {
                callback.invoke(null);
            }

            collection.changeLogRequested.set(false);
            DispatchKt.runOnAppThread(null, new ActionSwitchLambda(7, res));
        }
    }
}
