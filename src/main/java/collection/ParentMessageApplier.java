/*
 * Attaches a parent message to a message and then announces it on the app thread as a pending
 * local creation. The parent is looked up first among the collection's in-memory messages. When
 * that fails and local caching is on, it is loaded from the data source by parent id, the
 * channel's broadcast flag and the message's channel URL. The notification is posted whether or
 * not a parent is found.
 */
package collection;

import app.callbacks.LocalCacheManager;
import app.message2.BaseMessage;
import app.message3.MessageCollection;
import app.cache.DispatchKt;
import logging.Logger;
import kotlin.Unit;

import java.util.Collections;

import java.util.concurrent.Callable;

public final class ParentMessageApplier implements Callable {

    public final BaseMessageCollection collection;
    public final BaseMessage message;

    public ParentMessageApplier(BaseMessageCollection collection, BaseMessage message) {
        this.collection = collection;
        this.message = message;
    }

    @Override
    public final Object call() {

        BaseMessageCollection collection = this.collection;

        MessageCollection cachedMessages = collection.getCachedMessages();
        BaseMessage messageToSend = this.message;
        BaseMessage parent = cachedMessages.findByMessageId(messageToSend.getParentMessageId());

        String msg2 = "parent from mem: " + (parent != null ? parent.getMessageId() : null);
        Logger.debugFormat(msg2);

        if (parent == null && collection.getClient().useLocalCache.get()) {
            LocalCacheManager localCacheManager = collection.getCollectionManager().getDataSource();
            String requestKey = messageToSend.getChannelUrl();
            parent = localCacheManager.loadMessage(messageToSend.getParentMessageId(), collection.getChannel().isBroadcastChannel(), requestKey);

            String msg4 = "parent from db: " + (parent != null ? parent.getMessageId() : null);
            Logger.debugFormat(msg4);
        }

        // A parent is set only when its id matches and the message holds no parent or an older or
        // equal one; for example held updatedAt 500 and found 700 is replaced, while held 800 is
        // kept.
        if (parent != null && messageToSend.getParentMessageId() == parent.getMessageId()) {
            BaseMessage messageParent = messageToSend.getParentMessage();
            if (messageParent == null || messageParent.getUpdatedAt() <= parent.getUpdatedAt()) {
                String msg5 = "BaseMessage::applyParentMessage(). parentMessageId: " + parent.getMessageId();
                Logger.debugFormat(msg5);
                messageToSend.setParentMessage(parent);
            }
        }

        // The notification runs on the app thread with a single-element list, after any parent has
        // been attached.
        DispatchKt.runOnAppThread(collection, c -> {
            ((BaseMessageCollection) c).notifyMessagesAdded(ChatEventType.LOCAL_MESSAGE_PENDING_CREATED, Collections.singletonList(messageToSend), true);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
