package app.callbacks

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener

/**
 * Applied to each registered listener. The target's type must match kind, or the cast fails.
 */
class BroadcastChannelAction(val channel: BaseChannel, val kind: Int) : Function1<Any, Unit> {

    // kind 0 notifies a channel data source listener, any other kind a channel event listener
    override fun invoke(target: Any) {
        if (kind != 0)
            (target as BaseChannelEventListener).onChannelEntered(channel)
        else
            (target as ChannelDataSourceListener).onChannelChanged(channel)
    }
}
