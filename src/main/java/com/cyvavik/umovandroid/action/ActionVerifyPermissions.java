/*
 * Chooses the next step at start-up from the permission check. If the permissions service reports
 * success, ActionUMovEnter follows, carrying the workspace and user passed in from another app. If
 * it fails and this pass did not request permissions, an intent to ActivityPermissions is set with
 * the same two values as "workspace" and "user" extras.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.ActivityPermissions;

public class ActionVerifyPermissions extends LinkedAction {

    private final boolean requestPermission;
    private final String userFromAnotherApp;
    private final String workspaceFromAnotherApp;

    public ActionVerifyPermissions(Activity activity, boolean requestPermission, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity);

        this.requestPermission = requestPermission;
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    @Override
    public void doAction() {
        MarshmallowOrHigherVersionDangerousPermissionsService service = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity(), this.workspaceFromAnotherApp, this.userFromAnotherApp);
        if (service.verifyPermissionsAfterStartApp(this.requestPermission))
            this.getResult().setNextAction(new ActionUMovEnter(getActivity(), this.workspaceFromAnotherApp, this.userFromAnotherApp));
        else {
            // When requestPermission is true and the check fails, neither a next action nor an
            // intent is set, so the chain ends here.
            if (!this.requestPermission) {
                final Intent intent = new Intent(getActivity(), ActivityPermissions.class);
                intent.putExtra("workspace", this.workspaceFromAnotherApp);
                intent.putExtra("user", this.userFromAnotherApp);

                this.getResult().setIntent(intent);
            }
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {

    }
}
