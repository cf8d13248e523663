/*
 * Keeps one persisted ExecutionState, which records the task, activity, section, subgroup, item
 * and activity historical left incomplete. It is cached in a static field shared by every instance
 * of the service. getExecutionState fills an empty cache by running a TaskRunnable and waiting for
 * it, and loadExecutionState takes the first stored record or creates one when none exists. The
 * setters and clear methods edit the cached object and write it back with update, and
 * releaseExecutionState empties the cache so the next read reloads it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.androidservice.TaskRunnable;
import com.cyvavik.umovandroid.dao.ExecutionStateDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.AsyncHelper;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ExecutionStateService extends CrudService<ExecutionState> {
	/**
	 * A null value means nothing is cached yet.
	 */
	public static ExecutionState currentExecutionState;

	public ExecutionStateService(Context context) {
		super(new ExecutionStateDAO(context));
	}

	/**
	 * Zero means no item is recorded, so the flag is raised only for a positive stored id equal to
	 * the current item's id.
	 */
	private void checkIfItemWasAlreadyIncompleteBeforeCurrentExecution(ExecutionState executionState, Item currentItem) {
		if(executionState.getIncompleteItemId() > 0 && executionState.getIncompleteItemId() == currentItem.getId()) {
			FieldsPagesManager.getInstance().setItemWasAlreadyIncompleteBeforeCurrentExecution(true);
		}
	}

	public static void releaseExecutionState() {
		currentExecutionState = null;
	}

	/**
	 * Sets all six incomplete ids to zero, the value the item check treats as none.
	 */
	public void clearIncompleteActivityInformation(){
		ExecutionState executionState = getExecutionState();

		executionState.setIncompleteItemTaskId(0L);
		executionState.setIncompleteItemActivityId(0L);
		executionState.setIncompleteItemSectionId(0L);
		executionState.setIncompleteItemSubgroupId(0L);
		executionState.setIncompleteItemId(0L);
		executionState.setIncompleteActivityHistoricalId(0L);

		saveExecutionState(executionState);
	}

	/**
	 * Removes the suspended section, subgroup and item data for the recorded activity and task,
	 * then zeroes only those three ids. The task, activity and historical ids are kept.
	 */
	public void clearIncompleteSectionSubgroupAndItemInformation() {
		ExecutionState executionState = getExecutionState();

        SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getContext());
        suspendedActivityAndTaskService.removeIncompletedSectionItemGroupAndItem(executionState.getIncompleteItemActivityId(),
                executionState.getIncompleteItemTaskId());

		executionState.setIncompleteItemSectionId(0L);
		executionState.setIncompleteItemSubgroupId(0L);
		executionState.setIncompleteItemId(0L);
		saveExecutionState(executionState);
	}

	public ExecutionState createExecuteState() {
		ExecutionState executionState = new ExecutionState();
		create(executionState);
		return executionState;
	}

	/**
	 * Blocks the caller until the runnable finishes, then returns whatever the cache holds.
	 */
	public synchronized ExecutionState getExecutionState() {
		if (currentExecutionState == null) {
			AsyncHelper.runAndWait(new TaskRunnable(1, this));
		}
		
		return currentExecutionState;
	}

	/**
	 * When several records exist, only the first one retrieved is used.
	 */
	public void loadExecutionState() {
		if (currentExecutionState == null) {
			if (getRecordsCount() == 0) {
				currentExecutionState = createExecuteState();
			} else {
				currentExecutionState = retrieveAll().getQueryResult().get(0);
			}
		}
	}

	public void saveExecutionState(ExecutionState executionState) {
		update(executionState);
	}

	/**
	 * Consultation activities record nothing. The item check runs before the item id is
	 * overwritten, so it compares against the previous record. Example: stored item 42 and current
	 * item 42 raise the flag.
	 */
	public void setSectionItemGroupAndItemAsIncomplete(ActivityTask activityTask, Section currentSection,
			ItemGroup currentMasterGroups, Item currentNormalItem, ActivityHistorical currentActivityHistorical) {
		if (!activityTask.isConsultation()) {
			ExecutionState executionState = getExecutionState();

			checkIfItemWasAlreadyIncompleteBeforeCurrentExecution(executionState, currentNormalItem);

			executionState.setIncompleteItemSectionId(currentSection.getId());
			executionState.setIncompleteItemSubgroupId(currentMasterGroups.getId());
			executionState.setIncompleteItemId(currentNormalItem.getId());
			executionState.setIncompleteActivityHistoricalId(currentActivityHistorical.getId());
			saveExecutionState(executionState);
		}
	}

	/**
	 * Records only task, activity and historical ids, leaving section, subgroup and item as they
	 * were.
	 */
	public void setTaskAndActivityAsIncomplete(Task currentTask, ActivityTask activityTask,
											   ActivityHistorical currentActivityHistorical) {
		if (!activityTask.isConsultation()) {
			ExecutionState executionState = getExecutionState();
			executionState.setIncompleteItemTaskId(currentTask.getId());
			executionState.setIncompleteItemActivityId(activityTask.getId());
			executionState.setIncompleteActivityHistoricalId(currentActivityHistorical.getId());
			saveExecutionState(executionState);
		}
	}
}
