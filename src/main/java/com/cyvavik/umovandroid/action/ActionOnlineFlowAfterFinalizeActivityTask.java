/*
 * Runs a foreground sync after an activity task is finalized. When the sync ends, it hands off to
 * the offline flow with the WhatsApp data and public link URL set on this object. The next step is
 * chosen the same way whether the sync succeeded or failed.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionOnlineFlowAfterFinalizeActivityTask extends LinkedAction {

	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionOnlineFlowAfterFinalizeActivityTask(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		// The controller is created with the value 4 and this action's processing dialog. The
		// listener reacts only to the end of the sync.
		ForegroundSyncController foregroundSyncController = new ForegroundSyncController(getActivity(), getProcessingDialog(), 4, new SyncListener() {
			@Override
			public void onSyncBegin() {

			}

			@Override
			public void onSyncEnd(boolean isSuccess, SyncResult syncResult, boolean isExecutionSlowerThanNormal) {
				// The offline flow is built only when the sync ends, so the fields are read at
				// that point and setters called before then still reach it.
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						ActionOfflineFlowAfterFinalizeActivityTask actionOfflineFlowAfterFinalizeActivityTask = new ActionOfflineFlowAfterFinalizeActivityTask(getActivity());
						actionOfflineFlowAfterFinalizeActivityTask.setWhatsAppMessageData(whatsAppMessageData);
						actionOfflineFlowAfterFinalizeActivityTask.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
						getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
					}
				});
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}
		});

		foregroundSyncController.sync();
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}
}
