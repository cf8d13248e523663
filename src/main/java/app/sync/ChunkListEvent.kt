/*
 * Channel sync event that also carries a list of message chunks.
 */
package app.sync

import app.channel.BaseChannel
import app.message3.MessageChunk

internal class ChunkListEvent(
    channel: BaseChannel,
    trigger: SyncTrigger,
    val chunks: List<MessageChunk>
) : ChannelEvent(channel, trigger)
