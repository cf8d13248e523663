/*
 * SyncListener for ActionSyncGuide. It ignores the start of the sync, and at the end wraps the
 * status in a GuideSyncEndRunnable that it passes to the action's runAndCheckResult. The sync
 * result and device status are not used.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;

final class GuideSyncListener implements SyncListener {
	/**
	 * Package-visible so GuideSyncEndRunnable can reach the action's result and activity.
	 */
	final ActionSyncGuide guide;

	GuideSyncListener(ActionSyncGuide actionSyncGuide) {
		guide = actionSyncGuide;
	}

	public void onSyncBegin() {
	}

	public void onSyncEnd(boolean statusOk, SyncResult syncResult, boolean deviceChangedStatus) {
		GuideSyncEndRunnable endRunnable = new GuideSyncEndRunnable(this, statusOk);
		guide.runAndCheckResult(endRunnable);
	}

	/**
	 * No action behavior or online query is tied to this sync, so both getters return null.
	 */
	public ActionBehavior getActionBehavior() {
		return null;
	}

	public String getDataOnlineQuery() {
		return null;
	}
}
