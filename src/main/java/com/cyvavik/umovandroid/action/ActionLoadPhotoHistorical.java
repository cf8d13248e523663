/*
 * Loads the photo history for the current task and activity task, stores it in the media history
 * service and returns an intent for the photo history list. On failure only the service's message
 * is shown.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.view.ActivityPhotoHistoricalListNew;

public class ActionLoadPhotoHistorical extends ActionBehavior {

	public ActionLoadPhotoHistorical(Activity activity, boolean actionMustRunInBackground, boolean mustExecuteAnotherActionAfterThis) {
		super(activity, actionMustRunInBackground);

		// With mustExecuteAnotherActionAfterThis set, the calling activity is marked to finish
		// after this action; otherwise the flag keeps its inherited value.
		if (mustExecuteAnotherActionAfterThis) {
			setActivityMustBeFinishedAfterAction(true);
		}
	}

	@Override
	public void run() {
		MediaHistoricalService mediaService = new MediaHistoricalService(getActivity());
		// Both ids come from the shared task execution state, so a current task and a current
		// activity task must be set before run.
		DataResult<MediaHistorical> dataResult = mediaService.retrieveActivityTaskImagesByTaskIdAndActivityTask(
				TaskExecutionManager.getInstance().getCurrentTask().getId(),
				TaskExecutionManager.getInstance().getCurrentActivityTask().getId());

		if (dataResult.isOk()) {
			new MediaHistoricalService(getActivity()).setPhotosHistoricals(dataResult.getQueryResult());
			getResult().setIntent(new Intent(getActivity(), ActivityPhotoHistoricalListNew.class));
		} else {
			showMessage(dataResult.getMessage());
		}
	}
}
