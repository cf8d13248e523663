/*
 * Chooses where the app goes after a finalized activity task has been handled locally, whether or
 * not a sync ran. It captures the current task, activity type and activity task in the constructor
 * and resets the execution state. Then, by the activity task's execution type or the result of an
 * expressions flow, it returns to the task list, restarts the task, or reruns the same activity.
 * Pending WhatsApp data, and for a task restart also a public link URL, route to the task list,
 * which receives them.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.TaskService;

public class ActionOfflineFlowAfterFinalizeActivityTask extends LinkedAction {

	/**
	 * Captured at construction, before doAction resets the execution, so the flow methods can
	 * still use them afterwards.
	 */
	private final Task currentTask;
	private final ActivityType currentActivityType;
	private final ActivityTask currentActivityTask;
	private final TaskService taskService;
	private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionOfflineFlowAfterFinalizeActivityTask(Activity activity) {
		super(activity, true);
		currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
		currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		taskService = new TaskService(getActivity());
		activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
	}

	@Override
	public void doAction() {
		// Execution state is reset here only when the activity task does not run by validation
		// expression.
		if (!currentActivityTask.isExecutionTypeByValidationExpression()) {
			TaskExecutionManager.resetExecution();
		}

		// Historicals still waiting for a mandatory sync send the user to the task list, whatever
		// the execution type.
		if (activityHistoricalReadyToBeSentService.thereAreHistoricalWaitingForMandatorySync())
			showTasks();
		else {
			switch (currentActivityTask.getExecutionType()) {
				case 1:
					executeFlowByFinishTask();
					break;
				case 2:
					executeFlowByFinishActivityTask();
					break;
				case 3:
					// The flow is read from TaskExecutionManager before resetExecution runs.
					ExpressionsFlow expressionsFlow = TaskExecutionManager.getInstance().getExpressionsFlowForExecutionTypeByExpression();
					TaskExecutionManager.resetExecution();
					defineExecutionTypeFlowAccordingExpressionFlow(expressionsFlow);
					break;
				case 0:
					executeFlowByKeepTask();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}

	private void defineExecutionTypeFlowAccordingExpressionFlow(ExpressionsFlow expressionsFlow) {
		// Flow 8 finishes the task and flow 9 finishes the activity task. Any other value keeps
		// the task.
		switch (expressionsFlow.getFlow()) {
			case 8:
				executeFlowByFinishTask();
				break;
			case 9:
				executeFlowByFinishActivityTask();
				break;
			default:
				executeFlowByKeepTask();
		}

	}

	private void executeFlowByFinishTask() {
		showTasks();
	}

	private void executeFlowByFinishActivityTask() {
		// If the task no longer exists in storage after finalizing, there is nothing to restart,
		// so the task list is shown.
		if (wasTaskRemoved()) {
			showTasks();
		} else {
			restartTask();
		}
	}

	private void executeFlowByKeepTask() {
		// Loop activities run again. Otherwise, a task whose first activity runs automatically
		// goes to the task list instead of being restarted.
		if (currentActivityTask.isLoopExecution()) {
			restartActivity();
		} else {
			if (taskService.mustExecuteFirstActivityAutomaticallyForTask(currentTask)) {
				showTasks();
			} else {
				restartTask();
			}
		}
	}

	private void restartTask() {
		// WhatsApp data or a non-empty public link must reach ActionShowTasks, so the restart is
		// skipped when either is present.
		if (mustSendWhatsAppMessage() || mustShowPublicLinkUrlFromTask()) {
			showTasks();
		} else {
			getResult().setNextAction(
					new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask, currentActivityTask, 1));
		}
	}

	private void restartActivity() {
		// Restored because resetExecution in doAction may have cleared them.
		TaskExecutionManager.getInstance().setCurrentTask(currentTask);
		TaskExecutionManager.getInstance().setCurrentActivityTask(currentActivityTask);

		// Only WhatsApp data skips the loop rerun; a public link alone does not.
		if (mustSendWhatsAppMessage()) {
			showTasks();
		} else {
			getResult().setNextAction(new ActionExecuteActivityTask(getActivity()));
		}
	}

	private void showTasks() {
		ActionShowTasks actionShowTasks = new ActionShowTasks(getActivity());
		actionShowTasks.setWhatsAppMessageData(whatsAppMessageData);
		actionShowTasks.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
		getResult().setNextAction(actionShowTasks);
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	private boolean mustSendWhatsAppMessage() {
		return whatsAppMessageData != null;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}

	private boolean mustShowPublicLinkUrlFromTask() {
		return !TextUtils.isEmpty(publicLinkUrlFromTask);
	}

	/**
	 * True when retrieving the captured task returns an empty result.
	 */
	private boolean wasTaskRemoved() {
		DataResult<Task> dataResult = taskService.retrieve(currentTask);
		return dataResult.getQueryResult().size() == 0;
	}
}
