/*
 * Fetches the collection's channel through ChannelManager and, when that succeeds, applies a
 * DbWriteAction built around the collection to it. An ApiError is logged and leaves the channel
 * untouched, and the task returns Unit either way.
 */
package collection;

import app.callbacks.DbWriteAction;
import app.channel.BaseChannel;
import app.channel.ChannelExtensions;
import chat.sync2.ChannelManager;
import logging.Logger;
import exception.ApiError;
import lang.Unit;

import java.util.concurrent.Callable;

public final class ChannelAcquireTask implements Callable {

    public final BaseMessageCollection collection;

    public ChannelAcquireTask(BaseMessageCollection collection) {
        this.collection = collection;
    }

    @Override
    public final Object call() {
        BaseMessageCollection collection = this.collection;

        BaseChannel channel;
        try {
            channel = ChannelManager.getChannel(collection.collectionManager, collection.channel.getChannelType(), true, collection.channel.getUrl(), true, false, false, 48);
        } catch (ApiError exception) {
            String msg = "get channel failed: " + exception;
            Logger.debugFormat(msg);
            // The error stops here, so a caller of call() cannot tell a failed fetch from a
            // successful one.
            channel = null;
        }

        if (channel != null) {
            Unit unused2 = ChannelExtensions.applyToChannel(channel, new DbWriteAction(7, collection));
        }

        return Unit.INSTANCE;
    }
}
