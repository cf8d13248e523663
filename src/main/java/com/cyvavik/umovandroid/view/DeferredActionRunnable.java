package com.cyvavik.umovandroid.view;

import com.cyvavik.umovandroid.sync.ForegroundSyncController;

import background.AsyncTaskHost;

import java.util.concurrent.ScheduledFuture;

import logger.ActivityLogger;

import scopes.ScopeSubscription;
import scopes.ScopedTaskHolder;

import session.SessionHolder;

public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * target must match the cast in the branch for mode, or run() throws ClassCastException.
     */
    public DeferredActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ProcessingDialog.lambda$showProgress$0((ProcessingDialog) this.target);
                return;
            case 1:
                ActivityLogger.lambda$onResume$1((ActivityLogger) this.target);
                return;
            case 2:
                ScopedTaskHolder scopedTaskHolder = (ScopedTaskHolder) this.target;
                ScopeSubscription subscription = scopedTaskHolder.subscription;
                // With no subscription there is nothing to remove, so the run is a no-op.
                if (subscription != null) {
                    scopedTaskHolder.scope.unsubscribe(subscription);
                    return;
                }
                return;
            case 3:
                ForegroundSyncController.lambda$new$0((ForegroundSyncController) this.target);
                return;
            case 4:
                ((ScheduledFuture) this.target).cancel(true);
                return;
            case 5:
                ((AsyncTaskHost.TaskCallback) this.target).execute();
                return;
            // Every mode from 6 upward lands here; the entry's callback must be set.
            default:
                ((SessionHolder.SessionEntry) this.target).callback.execute();
                return;
        }
    }
}
