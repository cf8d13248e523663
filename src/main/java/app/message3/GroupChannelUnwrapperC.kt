package app.message3

import app.channel.GroupChannel

/**
 * Same as GroupChannelUnwrapper: the chunk, possibly null.
 */
object GroupChannelUnwrapperC : Function1<GroupChannel, MessageChunk?> {
    override fun invoke(groupChannel: GroupChannel): MessageChunk? {
        return groupChannel.messageChunk
    }
}
