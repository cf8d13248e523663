/*
 * Base event for a sync, carrying the channel and what triggered it.
 */
package app.sync

import app.channel.BaseChannel

sealed class ChannelEvent(
    val channel: BaseChannel,
    val trigger: SyncTrigger
)
