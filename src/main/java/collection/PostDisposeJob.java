/*
 * After a collection is disposed, creates or extends the channel's message chunk so that it
 * reaches the newest cached message, then records the channel's last access time. Chunk work needs
 * local caching on, the dispose flag set, a non-empty cache and a successfully fetched channel.
 * With no chunk, a back sync starts from the newest createdAt, and a chunk ending earlier is
 * extended to it. The last-accessed update runs in every case.
 */
package collection;

import app.channel.BaseChannel;
import app.channel.ChannelExtensions;
import app.message2.BaseMessage;
import app.message3.MessageChunk;
import app.message3.MessageCollection;
import app.sync.StartingTsEvent;
import app.sync.SyncTrigger;
import app.sync.TargetTsEvent;
import logging.Logger;
import exception.ApiError;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class PostDisposeJob implements Callable {

    public final BaseMessageCollection collection;
    public final boolean disposeFlag;

    public PostDisposeJob(BaseMessageCollection collection, boolean disposeFlag) {
        this.collection = collection;
        this.disposeFlag = disposeFlag;
    }

    @Override
    public final Object call() {
        BaseMessageCollection collection = this.collection;
        MessageCollection cachedMessages = collection.getCachedMessages();
        String className = collection.getClassName();
        boolean disposeFlag = this.disposeFlag;
        Logger.debug(">> " + className + "::runPostDisposeJobs(" + disposeFlag + ")");
        // When either condition fails, the job skips straight to the last-accessed update.
        if (collection.getClient().useLocalCache.get() && disposeFlag) {
            int messageCount = cachedMessages.getSize();
            BaseMessage oldestMsg = cachedMessages.getOldest();
            BaseMessage latestMsg = cachedMessages.getLatest();
            String msg = "Message count: " + messageCount + ", Oldest message: " + (oldestMsg != null ? oldestMsg.summary() : null) + ", latest message: " + (latestMsg != null ? latestMsg.summary() : null);
            Logger.debug(msg);
            BaseMessage newestMsg = cachedMessages.getLatest();
            if (newestMsg != null) {
                long latestTs = newestMsg.getCreatedAt();

                BaseChannel channel;
                try {
                    channel = collection.getCollectionManager().getChannel(collection.getChannel().getChannelType(), true, collection.getChannel().getUrl(), true, false, false);
                } catch (ApiError e) {
                    String msg2 = "get channel failed: " + e;
                    Logger.debugFormat(msg2);
                    // A failed fetch skips the chunk work but not the final timestamp update.
                    channel = null;
                }

                if (channel != null) {

                    // The channel's current chunk is read through ChannelSelector; null means no
                    // chunk exists yet.
                    MessageChunk prevChunk  = ChannelExtensions.getField(channel, ChannelSelector.INSTANCE);
                    Logger.debug("Previous chunk: " + prevChunk + ". latest messages ts : " + latestTs);

                    if (prevChunk == null) {

                        //create new chunk
                        String msg5 = "Didn't have chunk. create new chunk from " + latestTs;
                        Logger.debug(msg5);
                        collection.runBackSync(new StartingTsEvent(channel, SyncTrigger.DISPOSE, latestTs));
                    } else {
                        // For example, with chunk endTs 1000 a latest of 1200 triggers the
                        // extension, while 1000 or 900 leaves the chunk as it is.
                        if (latestTs > prevChunk.getEndTs()) {
                            //new messages beyond chunk

                            //update chunk from end to latest
                            String msg6 = "Extend chunk to " + latestTs;
                            Logger.debug(msg6);
                            collection.runBackSync(new TargetTsEvent(channel, SyncTrigger.DISPOSE, latestTs));
                        }
                    }
                }
            }
        }

        // This runs regardless of the dispose flag, caching setting or fetch outcome.
        collection.getCollectionManager().getDataSource().updateLastAccessedAt(collection.getChannel().getUrl());

        return Unit.INSTANCE;
    }
}
