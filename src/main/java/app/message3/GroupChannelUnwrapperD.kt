/*
 * Returns a group channel's message chunk, possibly null; SyncTokenProvider.getExpiresAt uses it.
 */
package app.message3

import app.channel.GroupChannel

object GroupChannelUnwrapperD : Function1<GroupChannel, MessageChunk?> {
    override fun invoke(groupChannel: GroupChannel): MessageChunk? {
        return groupChannel.messageChunk
    }
}
