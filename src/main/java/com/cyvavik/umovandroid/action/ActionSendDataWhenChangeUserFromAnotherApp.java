/*
 * Syncs pending data before switching to a user and workspace handed over by another app.
 * getSyncListener binds a ChangeUserSyncListener to this action. At sync end that listener passes
 * a SyncCompletionTask to runAndCheckResult. clearDataAndGoToPermissionsVerification then releases
 * local data and queues permission verification for the other app's workspace and user.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionSendDataWhenChangeUserFromAnotherApp extends ActionSync {


    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    /**
     * The two strings are kept only to be passed on to ActionVerifyPermissions once the data has
     * been cleared.
     */
    public ActionSendDataWhenChangeUserFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity, false, 21, true);
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    //Lets code outside this class run clearDataAndGoToPermissionsVerification
    public static void runClearDataAndGoToPermissionsVerification(ActionSendDataWhenChangeUserFromAnotherApp action) {
        action.clearDataAndGoToPermissionsVerification();
    }

    @Override
    public SyncListener getSyncListener() {
        return new ChangeUserSyncListener(this);
    }

    /**
     * Data is released before ActionVerifyPermissions is queued, so verification starts after the
     * local data has been cleared.
     */
    private void clearDataAndGoToPermissionsVerification(){
        new ClearDataService(getActivity()).releaseForClearData();
        ActionVerifyPermissions actionVerifyPermissions =  new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp);
        this.getResult().setNextAction(actionVerifyPermissions);
    }
}
