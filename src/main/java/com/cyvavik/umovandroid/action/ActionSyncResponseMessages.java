package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Sends the reply just written on the messages screen with a foreground sync. The user stays on
 * the conversation; a reply that could not be sent stays stored for the next sync.
 */
public class ActionSyncResponseMessages extends LinkedAction implements SyncListener {

	public ActionSyncResponseMessages(Activity activity, boolean showProcessingDialog) {
		super(activity, showProcessingDialog);
	}

	@Override
	public void doAction() {
		if (new UMovUtils(getActivity()).hasActiveInternetConnection()) {
			new ForegroundSyncController(getActivity(), getProcessingDialog(), 2, this).sync();
		} else {
			getResult().setMessage(getActivity().getResources().getString(R.string.httpConnectionErrorMessage));
		}
	}

	@Override
	public String getDataOnlineQuery() {
		return null;
	}

	@Override
	public void onSyncBegin() {
	}

	@Override
	public void onSyncEnd(boolean syncSuccess, SyncResult syncResult, boolean syncIsToCloseCurrentTask) {
	}

	@Override
	public ActionBehavior getActionBehavior() {
		return null;
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
