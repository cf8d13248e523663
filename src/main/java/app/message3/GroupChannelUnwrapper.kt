package app.message3

import app.channel.GroupChannel

/**
 * Returns the group channel's message chunk, possibly null, untyped.
 */
object GroupChannelUnwrapper : Function1<GroupChannel, Any?> {
    override fun invoke(groupChannel: GroupChannel): Any? {
        return groupChannel.messageChunk
    }
}
