package app.message3

import app.channel.GroupChannel

/**
 * Same as GroupChannelUnwrapper: the chunk, possibly null, untyped.
 */
object GroupChannelUnwrapperC : Function1<GroupChannel, Any?> {
    override fun invoke(groupChannel: GroupChannel): Any? {
        return groupChannel.messageChunk
    }
}
