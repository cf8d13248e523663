package collection;

import app.callbacks.LocalCacheManager;
import app.message2.BaseMessage;
import app.message3.MessageCollection;
import chat.sync2.ActionWithArgLambda;
import app.cache.DispatchKt;
import logging.Logger;
import lang.Unit;

import java.util.concurrent.Callable;

/**
 * Finds the message's parent in memory, then in the local cache if it is enabled. The parent is
 * attached only when it is at least as recent as the current one. The message is posted either
 * way.
 */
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

        MessageCollection cachedMessages = collection.cachedMessages;
        BaseMessage messageToSend = this.message;
        BaseMessage parent = cachedMessages.findByMessageId(messageToSend.getParentMessageId());

        String msg2 = "parent from mem: " + (parent != null ? parent.getMessageId() : null);
        Logger.debugFormat(msg2);

        if (parent == null && collection.client.useLocalCache.get()) {
            LocalCacheManager localCacheManager = collection.collectionManager.getLocalCacheManager();
            String requestKey = messageToSend.requestKey;
            parent = localCacheManager.getMessage(messageToSend.getParentMessageId(), collection.channel.isBroadcastChannel(), requestKey);

            String msg4 = "parent from db: " + (parent != null ? parent.getMessageId() : null);
            Logger.debugFormat(msg4);
        }

        // The id check rejects a lookup result that is not the requested parent.
        if (parent != null && messageToSend.getParentMessageId() == parent.messageId) {
            BaseMessage messageParent = messageToSend.parentMessage;
            // Equal updatedAt also replaces the stored parent. Only a strictly newer stored parent
            // is kept.
            if (messageParent == null || messageParent.updatedAt <= parent.updatedAt) {
                String msg5 = "BaseMessage::applyParentMessage(). parentMessageId: " + parent.messageId;
                Logger.debugFormat(msg5);
                messageToSend.parentMessage = parent;
            }
        }

        // Posted even when no parent was found or attached.
        DispatchKt.runOnAppThread(collection, new ActionWithArgLambda(1, collection, messageToSend));
        return Unit.INSTANCE;
    }
}
