package app.callbacks

import app.channel.GroupChannel
import app.message3.MessageChunk

/** Restores a cached group channel's synced message range (oldest..latest, previous sync done). */
class ChannelQueryLambda(val oldest: Long, val latest: Long, val prevDone: Boolean) : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        channel.messageChunk = MessageChunk(oldest, latest, prevDone)
    }
}
