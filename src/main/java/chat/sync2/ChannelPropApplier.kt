package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel

/**
 * A group channel's properties changed: the channel, as the event brought it, is saved. kind 0 is
 * the only use.
 */
internal class ChannelPropApplier(
    val kind: Int,
    private val manager: ChannelManager,
    private val target: BaseChannel,
) : (GroupChannel) -> BaseChannel {
    override fun invoke(channel: GroupChannel): BaseChannel = manager.upsertChannel(target)
}
