package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.message2.BaseMessage

/**
 * Applies a received message to a group channel: it becomes the last message when newer, and a
 * message from someone else counts as unread (and as an unread mention when it mentions the
 * current user). The channel is saved when it changed; returns whether it changed.
 */
internal class NewMessageApplier(
    private val cacheExisted: Boolean,
    private val message: BaseMessage,
    private val manager: ChannelManager,
    private val channel: BaseChannel,
) : (GroupChannel) -> Boolean {
    override fun invoke(groupChannel: GroupChannel): Boolean {
        var changed = false
        if (groupChannel.matchesLastMessageFilter(message) && groupChannel.setLastMessageIfNewer(message)) {
            changed = true
        }
        val sentByMe = BaseMessage.isSentBy(message, manager.context.getCurrentUser())
        if (cacheExisted && !sentByMe && message.createdAt > groupChannel.lastReadAt) {
            groupChannel.setUnreadMessageCount(groupChannel.unreadCount + 1)
            if (message.isMentioned()) {
                groupChannel.unreadMentionCount += 1
            }
            changed = true
        }
        if (changed) {
            manager.upsertChannel(channel)
        }
        return changed
    }
}
