/*
 * Decides what happens when the user leaves the current activity of a task, and queues the
 * matching follow-up action on the result. doAction reads the current activity task and activity
 * historical from the TaskExecutionManager singleton. With no current activity it either selects
 * the task picked in the navigation drawer or re-runs the same task through the back flow.
 * Otherwise it suspends when the service allows it and the activity is not a consultation, and it
 * cancels in every remaining case. The flag and task set by the second constructor steer each
 * outcome toward the drawer task instead of the normal flow.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;

public class ActionSuspendOrCancelActivity extends LinkedAction {

	
	/**
	 * Field initializers run after the super constructor returns, so this uses the activity
	 * already handed to LinkedAction.
	 */
	private final SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
	private final ActivityTaskService activityService;
	private final FieldHistoricalService fieldHistoricalService;

	
	
	/**
	 * When true, each outcome of doAction ends by opening selectedTaskFromNavigationDrawer
	 * (directly, after suspending, or through the cancel action) instead of the usual back flow.
	 */
	private boolean isActionSelectTaskFromNavigationDrawer;

	private Task selectedTaskFromNavigationDrawer;


	public ActionSuspendOrCancelActivity(Activity activity) {
		super(activity, true);
		activityService = new ActivityTaskService(activity);
		fieldHistoricalService = new FieldHistoricalService(activity);
	}

	
	/**
	 * The one-argument constructor leaves the flag false and the drawer task null, so only this
	 * constructor enables the drawer path.
	 */
	public ActionSuspendOrCancelActivity(Activity activity, boolean isActionSelectTaskFromNavigationDrawer, Task taskSelected) {
		this(activity);
		this.isActionSelectTaskFromNavigationDrawer = isActionSelectTaskFromNavigationDrawer;
		this.selectedTaskFromNavigationDrawer = taskSelected;
	}

	@Override
	public void doAction() {
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

		// No activity is in progress, so there is nothing to suspend or cancel, only task
		// navigation.
		if(currentActivityTask == null) {
			if(isActionSelectTaskFromNavigationDrawer) {
				executeSelectedTaskFromNavigationDrawer();
			} else {
				executeSameTask();
			}
		} else if (canSuspendActivity() && !currentActivityTask.isConsultation()) {
			suspendActivity();
		} else if ( currentActivityTask.isShowCancelMessageOnExit() && currentActivityHistorical != null ) {
			boolean existsFieldHistorical = this.fieldHistoricalService.thereAreFieldHistoricalsForActivityHistorical(currentActivityHistorical);
			cancelActivity(existsFieldHistorical);
		} else {
			cancelActivity(false);
		}
	}

	private void executeSameTask() {
		ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), ActionExecuteTask.BACK_FLOW, true);
		getResult().setNextAction(actionExecuteTask);
	}

	private boolean canSuspendActivity() {
		return activityService.canCurrentActivityExecutionBeSuspended(TaskExecutionManager.getInstance());
	}

	/**
	 * The audio service is stopped and the activity's audio file deleted before the activity is
	 * registered as suspended.
	 */
	private void suspendActivity() {
		Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

		AudioPlayerAndRecorderService audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getActivity());
		audioPlayerAndRecorderService.stopServiceAndDeleteActivityTaskAudioFile(currentActivityTask, currentActivityHistorical);
		
		this.suspendedActivityAndTaskService.addActivityAsSuspended(currentActivityTask, currentTask);
		if(isActionSelectTaskFromNavigationDrawer) {
			executeSelectedTaskFromNavigationDrawer();
		} else {
			getResult().setNextAction(new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask, currentActivityTask, 2));		
		}
	}

	private void executeSelectedTaskFromNavigationDrawer() {
		getResult().setNextAction(new ActionSelectTask(getActivity(), selectedTaskFromNavigationDrawer, false, false, true));
	}

	/**
	 * In drawer mode existsFieldHistorical is ignored, and the flag sent to
	 * ActionCancelActivityTask becomes whether the current activity task cannot suspend execution.
	 */
	private void cancelActivity(boolean existsFieldHistorical) {
		if (isActionSelectTaskFromNavigationDrawer) {
			ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
			boolean showMessageConfirmSuspend = !activityTask.canSuspendExecution();
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(),
					showMessageConfirmSuspend,
					true, selectedTaskFromNavigationDrawer));
		} else {
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(), existsFieldHistorical, false, null));
		}
	}

	/**
	 * Nothing is kept that would need undoing or restoring.
	 */
	public void undoAction() {
		
	}

	public void saveStateForRestore() {
		
	}


}
