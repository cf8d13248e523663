/*
 * Connects connection events to the channel sync manager: each open restarts channel syncing, and
 * the other session events are ignored.
 */
package chat.sync2

import app.listener.SessionListener

internal class SyncStateListener(private val manager: ChannelSyncManager) : SessionListener {
    override fun onOpen() {
        manager.startChannelSync()
    }

    override fun onClose() {
    }

    override fun onReset() {

    }

    override fun onMessage(userId: String) {
        // do nothing
    }

    override fun onTimeout(ts: Long) {
        // do nothing
    }

    override fun onError(userId: String) {
        // do nothing
    }

}
