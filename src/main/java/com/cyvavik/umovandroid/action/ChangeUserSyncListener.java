/*
 * Receives sync events for ActionSendDataWhenChangeUserFromAnotherApp. At sync end it wraps
 * itself, the finished flag and the sync result in a SyncCompletionTask and runs it through the
 * action's runAndCheckResult. It supplies no online query and no behavior.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;

import syncactions.SyncCompletionTask;

public final class ChangeUserSyncListener implements SyncListener {
    /**
     * Public and final so collaborators such as ChangeUserMessageCallback can reach the action's
     * result through it.
     */
    public final ActionSendDataWhenChangeUserFromAnotherApp action;

    public ChangeUserSyncListener(ActionSendDataWhenChangeUserFromAnotherApp action) {
        this.action = action;
    }

    public final ActionSendDataWhenChangeUserFromAnotherApp getSendDataWhenChangeUserFromAnotherApp() {
        return this.action;
    }

    @Override
    public final void onSyncBegin() {
    }

    @Override
    public final void onSyncEnd(boolean wasFinished, SyncResult syncResult, boolean syncFame) {
        // The task runs inside runAndCheckResult, so whatever it sets on the action's result is
        // applied by that action.
        SyncCompletionTask task = new SyncCompletionTask(this, wasFinished, syncResult, 1);
        this.action.runAndCheckResult(task);
    }

    @Override
    public final String getDataOnlineQuery() {
        return null;
    }

    @Override
    public final ActionBehavior getActionBehavior() {
        return null;
    }
}
