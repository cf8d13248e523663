package app.callbacks

import app.channel.GroupChannel

/** Drops a cached group channel's synced message range (the cache row had none). */
object ClearGroupChannelLambda : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        channel.messageChunk = null
    }
}
