/*
 * Links a ForegroundSyncController run back to the ActionDoLoginWithSync that started it. When the
 * sync ends, it hands a SyncEndStep built from this listener, the success flag and the result to
 * that action's runAndCheckResult. The next step is therefore decided within the action's own
 * result handling. The other callbacks do nothing or return null.
 */
package com.cyvavik.umovandroid.action.login;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;

import callbacks.SyncEndStep;

public final class SyncEndListener implements SyncListener {
    /**
     * Public so that SyncEndStep and the retry callback can reach the action's result and login
     * through this listener.
     */
    public final ActionDoLoginWithSync sync;

    public SyncEndListener(ActionDoLoginWithSync actionDoLoginWithSync) {
        this.sync = actionDoLoginWithSync;
    }

    @Override // com.cyvavik.umovandroid.sync.SyncListener
    public final void onSyncBegin() {
    }

    @Override // com.cyvavik.umovandroid.sync.SyncListener
    public final void onSyncEnd(boolean syncSuccess, SyncResult syncResult, boolean syncIsToCloseCurrentTask) {
        // The last flag is dropped; only syncSuccess and syncResult are passed on.
        this.sync.runAndCheckResult(new SyncEndStep(this, syncSuccess, syncResult));
    }

    @Override // com.cyvavik.umovandroid.sync.SyncListener
    public final String getDataOnlineQuery() {
        // No online-data query is supplied for a login sync.
        return null;
    }

    @Override // com.cyvavik.umovandroid.sync.SyncListener
    public final ActionBehavior getActionBehavior() {
        return null;
    }
}
