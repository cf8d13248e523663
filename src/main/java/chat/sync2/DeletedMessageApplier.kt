package chat.sync2

import app.channel.GroupChannel
import app.command.event.DeletedMessageCommand

/**
 * Drops the deleted message from the channel when it was the channel's last message. Returns
 * whether the channel changed. kind 0 is the only use.
 */
internal class DeletedMessageApplier(val kind: Int, private val command: DeletedMessageCommand) : (GroupChannel) -> Boolean {
    override fun invoke(channel: GroupChannel): Boolean {
        val messageId = command.messageId ?: return false
        if (channel.lastMessage?.messageId == messageId) {
            channel.lastMessage = null
            return true
        }
        return false
    }
}
