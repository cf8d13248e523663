package collection

import app.channel.GroupChannel

internal object ChannelSelector : Function1<GroupChannel, Any?> {
    /**
     * Maps a channel to its selectionKey.
     */
    override fun invoke(it: GroupChannel) = it.selectionKey()
}
