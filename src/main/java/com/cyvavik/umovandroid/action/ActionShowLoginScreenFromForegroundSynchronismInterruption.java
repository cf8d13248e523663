/*
 * Sends the user to the login screen with a login built from the workspace and user received from
 * another app. doAction creates that Login through LoginService and chains an
 * ActionGoToLoginScreen as the result's next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;

public class ActionShowLoginScreenFromForegroundSynchronismInterruption extends LinkedAction {

    private final String workspaceFromAnotherApp;
    private final String userFromAnotherApp;

    public ActionShowLoginScreenFromForegroundSynchronismInterruption(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
        super(activity);
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
        this.userFromAnotherApp = userFromAnotherApp;
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        Login login = new LoginService(getActivity()).createLogin(workspaceFromAnotherApp, userFromAnotherApp);
        ActionGoToLoginScreen actionGoToLoginScreen = new ActionGoToLoginScreen(getActivity(), login);
        // Marks the login action as coming from this interruption path, so that action can handle
        // it apart from an ordinary login.
        actionGoToLoginScreen.setCalledFromRestoreActivityLoginFromSynchronismInterruption(true);
        getResult().setNextAction(actionGoToLoginScreen);
    }

    @Override
    public void undoAction() {
    }

}
