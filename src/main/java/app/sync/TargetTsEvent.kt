/*
 * Channel sync event carrying a target timestamp.
 */
package app.sync

import app.channel.BaseChannel

internal class TargetTsEvent(
    channel: BaseChannel,
    trigger: SyncTrigger,
    val timestamp: Long
) : ChannelEvent(channel, trigger)
