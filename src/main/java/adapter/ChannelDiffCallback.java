/*
 * Compares two snapshots of a message list, together with the channel state before and after, for
 * DiffUtil. Items are matched by request id, or by message id when the request id is empty, and
 * areContentsTheSame then runs a chain of checks where the first difference returns false.
 * RenderParams decides which optional checks run: receipts, parent message, thread summary under
 * ReplyType.THREAD, and grouping with neighbours through MessageChecks.c. The channel-wide checks
 * on frozen state and member count run before any path can return true, so a change in either
 * reports every pair as changed.
 */
package adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import app.channel.GroupChannel;
import app.message2.BaseMessage;
import app.message2.CustomizableMessage;
import app.message2.Mention;
import app.message2.ThreadInfo;
import com.google.android.gms.internal.measurement.MessageChecks;
import config.ReplyType;
import media.MediaConstants;
import media.MediaTypeResolver;
import member.User;
import render.OtherAttachment;
import render.RenderParams;
import util.CollectionUtils2;

import java.util.List;
import java.util.Objects;

public final class ChannelDiffCallback extends DiffUtil.Callback {

    /**
     * Channel states before and after the update; when oldChannel is null, every pair is reported
     * as changed.
     */
    public final GroupChannel oldChannel;
    public final GroupChannel newChannel;

    /**
     * Both lists are read only by index; the grouping check also reads the positions one before
     * and one after each compared item.
     */
    public final List<BaseMessage> oldItems;
    public final List<BaseMessage> newItems;
    public final RenderParams params;

    public ChannelDiffCallback(GroupChannel oldChannel, GroupChannel newChannel, List<BaseMessage> oldItems, List<BaseMessage> newItems, RenderParams params) {
        this.oldChannel = oldChannel;
        this.newChannel = newChannel;

        this.oldItems = oldItems;
        this.newItems = newItems;
        this.params = params;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final BaseMessage oldItem = oldItems.get(oldItemPosition);
        final BaseMessage newItem = newItems.get(newItemPosition);
        // Example: an item with an empty request id and messageId 42 gets the id "42", while an
        // item whose request id stays set is matched by that id whatever its messageId is.
        final String oldItemId = TextUtils.isEmpty(oldItem.getRequestId()) ? String.valueOf(oldItem.messageId) : oldItem.getRequestId();
        final String newItemId = TextUtils.isEmpty(newItem.getRequestId()) ? String.valueOf(newItem.messageId) : newItem.getRequestId();
        return oldItemId.equals(newItemId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Without an old channel, no comparison is attempted and the pair counts as changed.
        if (oldChannel == null) return false;
        final BaseMessage oldItem = oldItems.get(oldItemPosition);
        final BaseMessage newItem = newItems.get(newItemPosition);

        // Cheap field comparisons come first: creation time, update time and the type from
        // MediaConstants.typeOf must all match.
        if (oldItem.getCreatedAt() != newItem.getCreatedAt() ||
                oldItem.updatedAt != newItem.updatedAt ||
                MediaConstants.typeOf(oldItem) != MediaConstants.typeOf(newItem)) {
            return false;
        }

        final boolean isOldReplyEnable = oldItem.getReplyInfo() != null && oldItem.getReplyInfo().enabled;
        final boolean isNewReplyEnable = newItem.getReplyInfo() != null && newItem.getReplyInfo().enabled;
        // Reply targets are compared only when both items have replies enabled; if only one does,
        // this check passes and later checks decide.
        if (isOldReplyEnable && isNewReplyEnable && !oldItem.getReplyTargetId().equals(newItem.getReplyTargetId())) {
            return false;
        }

        // customFields use equals, while the resolved types use Objects.equals, so a null type on
        // both sides counts as equal.
        if (MediaConstants.flagsOf(oldItem) != MediaConstants.flagsOf(newItem)
                || !oldItem.customFields.equals(newItem.customFields)
                || !Objects.equals(MediaTypeResolver.resolveType(oldItem), MediaTypeResolver.resolveType(newItem))) {
            return false;
        }

        if (params.checkReceipts) {
            // Both counts are looked up for newItem in each channel, so a receipt change in the
            // channel marks the item changed even when the message fields are identical.
            if (oldChannel.getReadCount(newItem) != newChannel.getReadCount(newItem)
                    || oldChannel.getDeliveryCount(newItem) != newChannel.getDeliveryCount(newItem)) {
                return false;
            }
        }

        // For members change.
        oldChannel.refresh();
        // refresh is called on both channels before isFrozen and memberCount are read, and it runs
        // again each time a pair reaches this check.
        boolean oldChannelFrozen = oldChannel.isFrozen;

        newChannel.refresh();
        boolean newChannelFrozen = newChannel.isFrozen;

        if (oldChannelFrozen != newChannelFrozen || oldChannel.memberCount != newChannel.memberCount) {
            return false;
        }

        final List<Mention> oldMentionedUsers = oldItem.getMentionedUsers();
        final List<Mention> newMentionedUsers = newItem.getMentionedUsers();
        // Mentions must match in count and, position by position, in both equals and user id; the
        // same users in a different order count as a change.
        final boolean isSameMentionedUsers = oldMentionedUsers.size() == newMentionedUsers.size();
        if (!isSameMentionedUsers) {
            return false;
        }
        for (int i = 0; i < oldMentionedUsers.size(); i++) {
            Mention oldMentionedUser = oldMentionedUsers.get(i);
            Mention newMentionedUser = newMentionedUsers.get(i);
            if (oldMentionedUser.equals(newMentionedUser)
                    && oldMentionedUser.getUserId().equals(newMentionedUser.getUserId())) {
                continue;
            }
            return false;
        }

        // Metadata appearing counts as a change, as does a differing value; metadata removed is
        // caught by equals on the non-null old value, which is false for a null argument.
        if (oldItem.ogMetaData == null && newItem.ogMetaData != null) {
            return false;
        }
        if (oldItem.ogMetaData != null && !oldItem.ogMetaData.equals(newItem.ogMetaData)) {
            return false;
        }
        if (oldItem.edited != newItem.edited) {
            return false;
        }
        if (oldItem.silent != newItem.silent) {
            return false;
        }
        // When both items are OtherAttachment, the attachment info alone decides, and the parent,
        // thread and grouping checks below are skipped.
        if (oldItem instanceof OtherAttachment && newItem instanceof OtherAttachment) {
            return ((OtherAttachment) oldItem).attachmentInfo.equals(((OtherAttachment) newItem).attachmentInfo);
        }

        // Parent update times are compared only when both items have a parent message.
        if (params.checkParent) {
            if (oldItem.parentMessage != null
                    && newItem.parentMessage != null
                    && oldItem.parentMessage.updatedAt != newItem.parentMessage.updatedAt) {
                return false;
            }
        }

        // Thread summaries are compared only when neither item is a CustomizableMessage: the reply
        // count, the number of most-replied users and each user's id and URL by index must all
        // match.
        if (params.listConfig.getReplyType() == ReplyType.THREAD) {
            if (!(oldItem instanceof CustomizableMessage)
                    && !(newItem instanceof CustomizableMessage)) {
                ThreadInfo oldThreadInfo = oldItem.getThreadInfo();
                ThreadInfo newThreadInfo = newItem.getThreadInfo();
                if (oldThreadInfo.replyCount != newThreadInfo.replyCount
                        || CollectionUtils2.unwrapList(oldThreadInfo.mostRepliedUsers).size() != CollectionUtils2.unwrapList(newThreadInfo.mostRepliedUsers).size()) {
                    return false;
                }
                for (int i = 0; i < CollectionUtils2.unwrapList(oldThreadInfo.mostRepliedUsers).size(); i++) {
                    User oldUser = (User) CollectionUtils2.unwrapList(oldThreadInfo.mostRepliedUsers).get(i);
                    User newUser = (User) CollectionUtils2.unwrapList(newThreadInfo.mostRepliedUsers).get(i);
                    if (!oldUser.profile.userId.equals(newUser.profile.userId)
                            || !oldUser.getUrl().equals(newUser.getUrl())) {
                        return false;
                    }
                }
            }
        }

        if (params.checkGrouping) {
            // Neighbours are null at the list edges. The item changes when MessageChecks.c gives a
            // different result for its old and new surroundings.
            final int oldPrevPosition = oldItemPosition - 1;
            final BaseMessage oldPrevMessage = oldPrevPosition < 0 ? null : oldItems.get(oldPrevPosition);

            final int newPrevPosition = newItemPosition - 1;
            final BaseMessage newPrevMessage = newPrevPosition < 0 ? null : newItems.get(newPrevPosition);

            // Holds the item after this one, or null for the last item of the list.
            final int oldCurrentPosition = oldItemPosition + 1;
            final BaseMessage oldCurrentMessage = oldCurrentPosition >= oldItems.size() ? null : oldItems.get(oldCurrentPosition);
            final int newCurrentPosition = newItemPosition + 1;
            final BaseMessage newCurrentMessage = newCurrentPosition >= newItems.size() ? null : newItems.get(newCurrentPosition);
            boolean oldIsGroupedPrev = MessageChecks.c(oldPrevMessage, oldItem, oldCurrentMessage, params);
            boolean newIsGroupedPrev = MessageChecks.c(newPrevMessage, newItem, newCurrentMessage, params);

            if (oldIsGroupedPrev != newIsGroupedPrev) {
                return false;
            }
        }
        // Every check passed, so DiffUtil is told the item needs no rebind.
        return true;
    }
}
