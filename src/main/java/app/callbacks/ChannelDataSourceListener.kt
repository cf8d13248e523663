package app.callbacks

import app.channel.BaseChannel

/**
 * Registered on the channel data source (deliver); told through BroadcastChannelAction kind 0
 * when a cached channel changed locally, e.g. when its message chunk was reset.
 */
interface ChannelDataSourceListener {
    fun onChannelChanged(channel: BaseChannel)
}
