/*
 * Runnable passed as the retry callback of a sync message dialog; when run, it ends the sync
 * through SyncController.finishSyncEnd with the listener, completion flag and result held by its
 * ShowSyncMessageTask.
 */
package com.cyvavik.umovandroid.sync;

public final class RetrySyncMessageTask implements Runnable {
    public final ShowSyncMessageTask showTask;

    public RetrySyncMessageTask(ShowSyncMessageTask showTask) {
        super();
        this.showTask = showTask;
    }

    @Override
    public void run() {
        SyncController.finishSyncEnd(showTask.syncController, showTask.listener, showTask.mustEnd, showTask.result);
    }
}
