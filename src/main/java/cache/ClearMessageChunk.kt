package cache

import app.channel.GroupChannel

/** Drops a group channel's synced message chunk (ChatCacheManager's reset of every chunk). */
internal object ClearMessageChunk : (GroupChannel) -> Unit {
    override fun invoke(channel: GroupChannel) {
        channel.messageChunk = null
    }
}
