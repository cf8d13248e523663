package com.google.firebase.crashlytics.internal.concurrency;

import app.message3.MessageCollection;
import collection.BaseMessageCollection;
import collection.ChatEventType;
import app.message2.BaseMessage;
import app.result.LoopBound;
import app.sync.MessageChangeLogsResult;
import app.repository.MessageCollectionResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Kind 15 (BaseMessageCollection's change-log callback, the only kind callers create) reads i as a
 * BaseMessageCollection in e. The chat UI kit's kinds of the same callback class are kept in a
 * sibling file of this folder, outside the build.
 */
public final class d_2 {
  public final int a;
  public final Object i;

  public d_2(int kind, Object target) {
    this.a = kind;
    this.i = target;
  }

  public void e(LoopBound result) {
    BaseMessageCollection messageCollection = (BaseMessageCollection) i;

    // Results other than Success (the left side) are ignored.
    if (result instanceof LoopBound.Left) {
      MessageChangeLogsResult changeLogsResult =
          (MessageChangeLogsResult) ((LoopBound.Left) result).value;

      // The new token is stored even when the result carries no changes.
      messageCollection.setChangelogToken(changeLogsResult.getToken());

      MessageCollectionResult upsertResults2 =
          messageCollection.classifyMessages(ChatEventType.MESSAGE_CHANGELOG, changeLogsResult.getUpdatedMessages());
      MessageCollection messages = messageCollection.getCachedMessages();
      List<Long> deletedMessageIds = changeLogsResult.getDeletedMessageIds();

      // Removes the deleted messages from the local cache.
      ArrayList deletedMessages;
      // The scan and removal hold the cache's monitor, so code synchronized on the same object
      // cannot change the set in between.
      synchronized (messages) {
        TreeSet<BaseMessage> sortedMessages = messages.getMessages();
        deletedMessages = new ArrayList<>();
        for (Object message : sortedMessages) {
          // Each message is looked up in the id list, so the cost is messages times deleted ids,
          // e.g. 200 cached and 10 deleted gives 2000 comparisons.
          if (deletedMessageIds.contains(((BaseMessage) message).getMessageId())) {
            deletedMessages.add(message);
          }
        }
        messages.getMessages().removeAll(deletedMessages);
      }
      if (!deletedMessages.isEmpty()) {
        // Deleted messages are merged into the result's deleted list through a set, so entries
        // that are equal collapse into one.
        Set mutable = new LinkedHashSet(upsertResults2.getDeleted());
        mutable.addAll(deletedMessages);
        upsertResults2 = new MessageCollectionResult(upsertResults2.getType(), upsertResults2.getAdded(),
            upsertResults2.getUpdatedMessages(), new ArrayList(mutable));
      }
      // Listeners are notified even when nothing was deleted.
      messageCollection.notifyCacheUpsertResults(upsertResults2);
      return;
    }
  }
}
