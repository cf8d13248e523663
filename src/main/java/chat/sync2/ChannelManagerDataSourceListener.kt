package chat.sync2

import app.callbacks.ChannelDataSourceListener
import app.channel.BaseChannel

/**
 * The channel manager as the local cache manager's listener: the cache manager is built with it
 * and reaches the channel manager through it.
 */
internal class ChannelManagerDataSourceListener(val manager: ChannelManager) : ChannelDataSourceListener {
    /** A cached channel changed locally: every channel handler is told. */
    override fun onChannelChanged(channel: BaseChannel) {
        manager.enqueueChannelChange(true) { onChannelChanged(channel) }
    }
}
