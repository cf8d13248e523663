/*
 * Chains ActionManualSync only when the foreground screen is the task list or the message list;
 * from any other screen the action ends with no next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.ActivityListMessages;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

public class ActionRequestSync extends LinkedAction {

    public ActionRequestSync(Activity activity) {
        super(activity, true);
    }

    @Override
    public void doAction() {
        // Any exception from sync is swallowed, so a failure leaves the result without a next
        // action and raises no error.
        try {
            this.sync();
        }catch(Exception e){
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {

    }

    private void sync(){
        // The screen is taken from ViewController's current activity, which may differ from the
        // activity this action was built with.
        if(ViewController.getCurrentActivity() instanceof ActivityTasks ||
                ViewController.getCurrentActivity() instanceof ActivityListMessages) {
            ActionManualSync actionManualSync = new ActionManualSync(getActivity(), true);
            getResult().setNextAction(actionManualSync);
        }
    }
}
