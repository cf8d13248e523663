package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;

/**
 * Leaves the activity in execution and goes back to the task's activities. Whether the activity is
 * suspended or cancelled, and which screen follows, is left to ActionSuspendOrCancelActivity.
 */
public class ActionBackToActivities extends LinkedAction {

	public ActionBackToActivities(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void doAction() {
		getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
