/*
 * Channel sync event carrying a starting timestamp.
 */
package app.sync

import app.channel.BaseChannel

internal class StartingTsEvent(
    channel: BaseChannel,
    trigger: SyncTrigger,
    val timestamp: Long
) : ChannelEvent(channel, trigger)
