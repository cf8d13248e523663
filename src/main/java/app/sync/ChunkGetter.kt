/*
 * Function object that reads a group channel's current message chunk, possibly null.
 */
package app.sync

import app.channel.GroupChannel
import app.message3.MessageChunk

internal object ChunkGetter: (GroupChannel) -> MessageChunk? {
    override fun invoke(groupChannel: GroupChannel): MessageChunk? {
        return groupChannel.messageChunk
    }

}
