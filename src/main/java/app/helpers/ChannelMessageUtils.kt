package app.helpers

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.message2.BaseMessage

object ChannelMessageUtils {
    /**
     * Whether [message] is a newer version of the group channel's last message (same id, later
     * update). Other channels keep no last message.
     */
    @JvmStatic
    fun isLastMessageUpdated(channel: BaseChannel, message: BaseMessage): Boolean {
        val lastMessage = (channel as? GroupChannel)?.lastMessage ?: return false
        return lastMessage.messageId == message.messageId && lastMessage.updatedAt < message.updatedAt
    }
}
