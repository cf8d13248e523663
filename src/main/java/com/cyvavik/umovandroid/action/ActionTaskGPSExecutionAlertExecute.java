package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskGPSStateService;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * The user chose to execute the task of a GPS alert. The alert is recorded as shown (entering or
 * leaving the radius, as in ActionTaskGPSExecutionAlertDontExecute), the alert screen closes and
 * the alert's task is selected on its activity.
 */
public class ActionTaskGPSExecutionAlertExecute extends LinkedAction {

	private final long taskId;
	private final long activityTaskId;
	private final int executionType;

	public ActionTaskGPSExecutionAlertExecute(Activity activity, long taskId, long activityTaskId, int executionType) {
		super(activity);
		this.taskId = taskId;
		this.activityTaskId = activityTaskId;
		this.executionType = executionType;
	}

	@Override
	public void doAction() {
		TaskGPSStateService gpsStateService = new TaskGPSStateService(getActivity());
		// 0: alert raised when entering the radius
		if (executionType == 0) {
			gpsStateService.markTaskAsAlertShownSinceEnteredRadius(taskId);
		} else {
			gpsStateService.markTaskAsAlertShownSinceLeftRadius(taskId);
		}

		getResult().setFinishActivity(true);

		Task task = new TaskService(getActivity()).retrieveById(taskId);
		if (task != null) {
			ActivityTask activityTask = new ActivityTaskService(getActivity()).retrieveById(activityTaskId);
			getResult().setNextAction(new ActionSelectTask(getActivity(), task, false, activityTask));
		}
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
