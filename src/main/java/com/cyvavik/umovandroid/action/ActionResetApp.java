package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.service.MobileParametersService;

/**
 * Starts the app again from its entry screen in a new task, so every open screen is closed and
 * the user goes through the login again. Unless told otherwise, that next login must be online.
 */
public class ActionResetApp extends LinkedAction {

    private boolean doNotOnlineLogin;

    public ActionResetApp(Activity activity) {
        super(activity, false);
    }

    public void setDoNotOnlineLogin(boolean doNotOnlineLogin) {
        this.doNotOnlineLogin = doNotOnlineLogin;
    }

    @Override
    public void doAction() {
        new MobileParametersService(getActivity()).forceNextLoginOnline(!doNotOnlineLogin);

        Intent intent = new Intent(getActivity(), UMovMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getResult().setIntent(intent);
        getResult().setClearActionStack(true);
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
