/*
 * Runs a sync before a change of person or a logoff, carrying the workspace, user, password and
 * logoff-only flag. The static accessors read these values back from an instance. getSyncListener
 * returns a new listener bound to this action. Its onSyncEnd wraps the sync outcome in a
 * SyncCompletionTask built from the listener and runs it through this action's runAndCheckResult.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.io.Serializable;

import syncactions.SyncCompletionTask;

public class ActionChangePersonSendData extends ActionSync implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String workspace;
    private final String user;
    private final String password;
    /**
     * Read back through isOnlyLogoff.
     */
    private final boolean onlyLogoff;

    public ActionChangePersonSendData( Activity activity,  String workspace, String user, String password, boolean onlyLogoff ) {
        super( activity, false, 21, false );
        this.workspace = workspace;
        this.user = user;
        this.password = password;
        this.onlyLogoff = onlyLogoff;
    }

    /**
     * Each accessor reads the field of the given instance, so a null argument throws
     * NullPointerException.
     */
    public static boolean isOnlyLogoff( ActionChangePersonSendData data ) {
        return data.onlyLogoff;
    }

    public static String getPassword( ActionChangePersonSendData data ) {
        return data.password;
    }

    public static String getUser( ActionChangePersonSendData data ) {
        return data.user;
    }

    public static String getWorkspace( ActionChangePersonSendData data ) {
        return data.workspace;
    }

    @Override
    public SyncListener getSyncListener() {
        // A new listener comes back on each call, and every one is tied to this same action
        // instance.
        return new ChangePersonSyncListener();
    }

    /**
     * Only the end of sync is handled. The begin callback does nothing, and both queries return
     * null. SyncCompletionTask reads the action back through getChangePersonSendData.
     */
    public final class ChangePersonSyncListener implements SyncListener {

            public ActionChangePersonSendData getChangePersonSendData() {
                return ActionChangePersonSendData.this;
            }

            @Override
            public void onSyncEnd(boolean success, SyncResult syncResult, boolean useLastProcessingSyncExecution) {
                // this refers to the listener, not the action. The completion task is run through
                // the enclosing action.
                SyncCompletionTask syncCompletionTask = new SyncCompletionTask(this, success, syncResult, 0);
                ActionChangePersonSendData.this.runAndCheckResult( syncCompletionTask );
            }

            @Override
            public void onSyncBegin() {
                // Intentionally left blank
            }

            @Override
            public String getDataOnlineQuery() {
                return null;
            }

            @Override
            public ActionBehavior getActionBehavior() {
                return null;
            }

    }

}
