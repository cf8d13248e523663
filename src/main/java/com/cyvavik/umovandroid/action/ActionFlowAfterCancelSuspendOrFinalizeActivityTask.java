/*
 * Decides which screen to return to after an activity task is cancelled, suspended or finalized,
 * and chains that screen as the next action. If the task no longer exists, or mustShowTasks finds
 * the activity tied to a side menu or structural function, the task list follows. Otherwise the
 * task is made current in the shared TaskExecutionManager, and the activities screen follows with
 * the manager's current activity type and the given display mode.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.TaskService;

public class ActionFlowAfterCancelSuspendOrFinalizeActivityTask extends LinkedAction {

	private final Task currentTask;
	private final ActivityTask currentActivityTask;
	private final ActivityTypeService activityTypeService;
	private final int showActivitiesMode;

	public ActionFlowAfterCancelSuspendOrFinalizeActivityTask(Activity activity,
															  Task currentTask, ActivityTask currentActivityTask,
															  int showActivitiesMode) {
		super(activity);
		this.currentTask = currentTask;
		this.currentActivityTask = currentActivityTask;
		this.activityTypeService = new ActivityTypeService(getActivity());
		this.showActivitiesMode = showActivitiesMode;
	}

	@Override
	public void doAction() {

		TaskService taskService = new TaskService(getActivity());
		// A task that was removed meanwhile always leads back to the task list, whatever the
		// activity's menu settings.
		if (taskService.taskStillExists(currentTask)) {

			if (mustShowTasks()) {
				getResult().setNextAction(new ActionShowTasks(getActivity()));
			} else {
				// Registers the task in the shared manager before the activities screen is
				// chained, so later actions that read the current task see this one.
				TaskExecutionManager.getInstance().setCurrentTask(currentTask);
				getResult().setNextAction(new ActionShowActivities(getActivity(),
						 TaskExecutionManager.getInstance().getCurrentActivityType(),
						showActivitiesMode, currentTask));
			}
		} else {
			getResult().setNextAction(new ActionShowTasks(getActivity()));
		}
	}

	public boolean mustShowTasks() {

		ActivityType activityType = activityTypeService.retrieveById(currentActivityTask.getActivityTypeId());
		// A missing activity type is not an error here; the check just falls through to the task's
		// own flags.
		if ((activityType != null) && (activityType.isStructuralFunctionMenuLateral())) {
			return true;
		}

		// Either flag alone is enough; with neither flag and no lateral-menu type, the activities
		// screen is shown.
		if (currentActivityTask.isCreationLocationStructuralFunction() || currentActivityTask.isSideMenu()) {
			return true;
		}

		return false;
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}
