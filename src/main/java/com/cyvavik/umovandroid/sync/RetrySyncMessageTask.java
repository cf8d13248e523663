package com.cyvavik.umovandroid.sync;

/**
 * Callback handed to the sync message dialog. It ends the sync through finishSyncEnd and does not
 * start a new sync.
 */
public final class RetrySyncMessageTask implements Runnable {
    public final ShowSyncMessageTask showTask;

    public RetrySyncMessageTask(ShowSyncMessageTask showTask) {
        super();
        this.showTask = showTask;
    }

    @Override
    public void run() {
        ShowSyncMessageTask task = this.showTask;
        SyncController.finishSyncEnd(task.syncController, task.listener, task.mustEnd, task.result);
    }
}
