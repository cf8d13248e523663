package com.cyvavik.umovandroid.view;

import com.cyvavik.umovandroid.sync.ForegroundSyncController;

import java.util.concurrent.ScheduledFuture;

public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * target must match the cast in the branch for mode, or run() throws ClassCastException.
     * Modes: 0 hides a ProcessingDialog's progress, 3 runs a ForegroundSyncController's deferred
     * step, 4 cancels a ScheduledFuture; any other mode does nothing.
     */
    public DeferredActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ProcessingDialog.hideProgressContainer((ProcessingDialog) this.target);
                return;
            case 3:
                ForegroundSyncController.lambda$new$0((ForegroundSyncController) this.target);
                return;
            case 4:
                ((ScheduledFuture) this.target).cancel(true);
                return;
        }
    }
}
