package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;

/**
 * Moves the photo flow back: the photo number goes down by one and ActionManagePhotoTips opens
 * the nearest free slot at or below it. The current pre-photo screen is closed.
 */
public class ActionPreviousPhoto extends ActionBehavior {

	private int backupOfPhotoNumber;

	public ActionPreviousPhoto(Activity activity, boolean actionMustRunInBackground) {
		super(activity, actionMustRunInBackground);
		setActivityMustBeFinishedAfterAction(true);
	}

	@Override
	public void doBackupOfPreviousState() {
		backupOfPhotoNumber = PhotoManager.getInstance(getActivity()).getPhotoNumber();
	}

	@Override
	public void doRollback() {
		PhotoManager.getInstance(getActivity()).setPhotoNumber(backupOfPhotoNumber);
	}

	@Override
	public void run() {
		PhotoManager.getInstance(getActivity()).decrementPhotoNumber();
		executeProxyAction(new ActionManagePhotoTips(getActivity(), false, false));
	}
}
