/*
 * Handles a device that is no longer supported. It releases data for clearing, then shows the
 * given message as a simple dialog; an app reset is set as the next action only once that dialog
 * is dismissed. Restore and undo do nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionDeprecatedDeviceFlow extends LinkedAction {
    private final String message;
    private final ClearDataService clearDataService;

    public ActionDeprecatedDeviceFlow(Activity activity, String message) {
        super(activity, false);
        this.message = message;
        this.clearDataService = new ClearDataService(activity);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        clearDataService.releaseForClearData();
        // The reset is chained from the dismiss callback, so it cannot start before the user has
        // seen the message.
        getResult().setMessage(new ActionMessage(null, message, ActionMessageType.SIMPLE,
                doWhenMessageIsDismissed -> getResult().setNextAction(new ActionResetApp(getActivity()))));
    }
}
