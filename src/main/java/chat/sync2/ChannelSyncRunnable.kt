/*
 * Runs one channel sync for a list order. If the run finishes without an ApiError, the order is
 * marked completed in the ChannelSyncManager. Afterwards it always recreates a sync for the same
 * query and drops the order from the set of orders being synced. An ApiError is only logged, so
 * the order stays incomplete.
 */
package chat.sync2

import android.util.Log
import app.sync.ChannelSync
import channel.query.ChannelListOrder
import exception.ApiError
import logging.LogTag
import logging.Logger

internal class ChannelSyncRunnable(
    private val channelSync: ChannelSync,
    private val channelRepository: ChannelSyncManager,
    private val order: ChannelListOrder,
) : Runnable {

    override fun run() {
        val query = channelSync.query
        val executing = channelRepository.querySyncingOrders

        try {
            channelSync.run2(ChannelSyncCallback(channelSync, channelRepository, order))
            channelRepository.setSyncCompleted(order)
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "channelSync done: $order")
        } catch (e: ApiError) {
            Logger.debugWithTag(LogTag.CHANNEL_SYNC, "channelSync interrupted: $order, e: ${Log.getStackTraceString(e)}")
        } finally {
            // Runs on success and failure alike, so a fresh sync exists for the query and the
            // order no longer counts as in progress.
            channelRepository.createChannelSync(query)
            executing.remove(order)
        }
    }
}
