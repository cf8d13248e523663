package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.command.event.UpdatedMessageCommand
import app.message2.BaseMessage
import member.User

/**
 * Applies an updated message to a group channel: an update of the last message replaces it. An
 * update that newly mentions the current user, from someone else, counts as an unread mention.
 * Returns (channel changed, mentioned); the channel is saved when it changed.
 */
internal class UpdatedMessageApplier(
    private val currentUser: User?,
    private val message: BaseMessage,
    private val command: UpdatedMessageCommand,
    private val cacheExisted: Boolean,
    private val sentByCurrentUser: Boolean,
    private val manager: ChannelManager,
    private val channel: BaseChannel,
) : (GroupChannel) -> Pair<Boolean, Boolean> {
    override fun invoke(groupChannel: GroupChannel): Pair<Boolean, Boolean> {
        var changed = false
        val last = groupChannel.lastMessage
        val lastIsThis = last != null && last.messageId == message.messageId
        if (lastIsThis && groupChannel.setLastMessageIfNewer(message)) {
            changed = true
        }
        val mentioned = !sentByCurrentUser && currentUser != null && message.isMentioned()
        // The copy before this edit is the last message when it is this one, else the cached one; a
        // mention it already had was counted when it arrived.
        val earlier by lazy {
            if (lastIsThis) last
            else manager.getDataSource().loadMessage(message.messageId, false, channel.url)
        }
        if (mentioned && cacheExisted && message.createdAt > groupChannel.lastReadAt && earlier?.isMentioned() != true) {
            groupChannel.unreadMentionCount += 1
            changed = true
        }
        if (changed) {
            manager.upsertChannel(channel)
        }
        return Pair(changed, mentioned)
    }
}
