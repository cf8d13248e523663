/*
 * Runnable that SyncController posts to the main looper to show the final sync message and then
 * end the sync. It holds the listener, completion flag and result. It takes one of three paths:
 * show a toast and end at once, show a message dialog whose retry callback ends the sync, or end
 * directly when no dialog may be shown.
 */
package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.model.SyncResult;

public final class ShowSyncMessageTask implements Runnable {
    public final SyncController syncController;
    public final int messageType;
    public final String message;
    public final SyncListener listener;
    public final boolean mustEnd;
    public final SyncResult result;

    public ShowSyncMessageTask(SyncController controller, int type, String message, SyncListener listener, boolean mustEnd, SyncResult result) {
        super();
        this.syncController = controller;
        this.messageType = type;
        this.message = message;
        this.listener = listener;
        this.mustEnd = mustEnd;
        this.result = result;
    }

    @Override
    public void run() {
        // Type 19 shows the text as a toast and calls onSyncEnd with false as its last argument;
        // the other two paths go through finishSyncEnd, which passes true and also finishes the
        // listener's action activity.
        if (messageType == 19) {
            syncController.onToastMessage(message);
            if (listener != null) {
                listener.onSyncEnd(mustEnd, result, false);
            }
        } else if (SyncController.canShowErrorDialog(syncController)) {
            // On the dialog path, ending the sync waits until the RetrySyncMessageTask callback
            // runs.
            syncController.onMessage(message, null, new RetrySyncMessageTask(this));
        } else {
            SyncController.finishSyncEnd(syncController, listener, mustEnd, result);
        }
    }
}
