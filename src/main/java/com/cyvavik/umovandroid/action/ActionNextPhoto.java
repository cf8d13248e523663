package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;

/**
 * Moves the photo flow forward: the photo number goes up by one and ActionManagePhotoTips opens
 * the first free slot from there. The current pre-photo screen is closed.
 */
public class ActionNextPhoto extends ActionBehavior {

	private int backupOfPhotoNumber;

	public ActionNextPhoto(Activity activity, boolean actionMustRunInBackground) {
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
		PhotoManager.getInstance(getActivity()).incrementPhotoNumber();
		executeProxyAction(new ActionManagePhotoTips(getActivity(), false, true));
	}
}
