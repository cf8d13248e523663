/*
 * Starts the photo flow for the current task and activity. It refreshes the photo count for that
 * task/activity pair, then shows the photo history if photos exist, or releases the PhotoManager
 * singleton and shows photo tips if none do.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class ActionPhotoFlow extends ActionBehavior {

    public ActionPhotoFlow(Activity activity) {
        super(activity, false);
    }

    @Override
    public void run() {
        long entityId = TaskExecutionManager.getInstance().getCurrentTask().getId();
        long activityId = TaskExecutionManager.getInstance().getCurrentActivityTask().getId();

        // The count must be refreshed before hasPhotos reads it, or the branch would use stale
        // state.
        PhotoManager.getInstance(getActivity()).updatePhotoCount(entityId, activityId);

        if (PhotoManager.getInstance(getActivity()).hasPhotos()) {
            this.executeProxyAction(new ActionLoadPhotoHistorical(getActivity(), false, false));
        } else {
            // The manager is released before the tips action runs, so a later call gets a fresh
            // instance.
            PhotoManager.releaseInstance();
            this.executeProxyAction(new ActionManagePhotoTips(getActivity(), false, true));
        }
    }

}
