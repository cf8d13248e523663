/*
 * Function object calling onSyncSucceeded on the SyncListener2 it receives.
 */
package app.message3

import app.message3.MessageSyncManager.SyncListener2

internal class SyncStopCallback : (SyncListener2) -> Unit {
    override fun invoke(listener: SyncListener2) {
        listener.onSyncSucceeded()
    }
}
