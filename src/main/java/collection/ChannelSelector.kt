package collection

import app.channel.GroupChannel
import app.message3.MessageChunk

internal object ChannelSelector : Function1<GroupChannel, MessageChunk?> {
    /**
     * Maps a channel to its message chunk (null when it has none).
     */
    override fun invoke(it: GroupChannel): MessageChunk? = it.messageChunk
}
