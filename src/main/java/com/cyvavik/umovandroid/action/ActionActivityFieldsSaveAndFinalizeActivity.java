/*
 * Saves the current item's fields like the parent, then moves on to finalizing the activity task,
 * starting with the pre-photos step.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

public class ActionActivityFieldsSaveAndFinalizeActivity extends ActionActivityFieldsSave {

	public ActionActivityFieldsSaveAndFinalizeActivity(Activity activity, int requestCode) {
		super(activity, requestCode);
	}

	@Override
	public void executeSuccessfulFlowAfterSave() {
		getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity(), true));
	}
}
