package app.message3

import app.channel.GroupChannel

/**
 * Returns the group channel's message chunk, possibly null.
 */
object GroupChannelUnwrapper : Function1<GroupChannel, MessageChunk?> {
    override fun invoke(groupChannel: GroupChannel): MessageChunk? {
        return groupChannel.messageChunk
    }
}
