package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The web page reported that the scheduling was created: the activity finalization goes on with
 * the connector rules that run before finalizing, and the scheduling page is closed.
 */
public class ActionProcessCreateSchedulingResult extends LinkedAction {

    public ActionProcessCreateSchedulingResult(Activity activity) {
        super(activity, true);
    }

    @Override
    public void doAction() {
        getResult().setNextAction(new ActionExecuteEcaBeforeFinalizeActivity(getActivity()));
        getResult().setFinishActivity(true);
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
