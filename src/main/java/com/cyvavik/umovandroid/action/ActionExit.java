/*
 * Finishes the current activity through the action result. Unless setOnlyFinishActivity(true) was
 * called, it first releases data for logoff through ClearDataService. Saving state and undo do
 * nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ClearDataService;

public class ActionExit extends LinkedAction {

	private final ClearDataService clearDataService;
	private boolean onlyFinishActivity;

	public ActionExit(Activity activity) {
		super(activity, false);
		clearDataService = new ClearDataService(getActivity());
	}

	@Override
	public void doAction() {

		if (onlyFinishActivity) {
			getResult().setFinishActivity(true);
			return;
		}

		// The release runs before the finish flag is set, so the cleanup completes first.
		clearDataService.releaseForLogoff();
		getResult().setFinishActivity(true);
	}

	@Override
	public void saveStateForRestore() {
		// Empty
	}

	@Override
	public void undoAction() {
		// Empty
	}

	public void setOnlyFinishActivity(boolean onlyFinishAcitivity) {
		this.onlyFinishActivity = onlyFinishAcitivity;
	}

}
