package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The cancel button of the sections and conference screen: cancels the activity task in
 * execution after the user confirms.
 */
public class ActionCancelActivityTaskFromSectionsAndConference extends ActionCancelActivityTask {

    public ActionCancelActivityTaskFromSectionsAndConference(Activity activity) {
        super(activity, true);
    }
}
