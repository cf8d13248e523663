/*
 * Saves a new request-historical-approval flag on an activity historical and then makes that same
 * object the task's current activity historical. Later reads through TaskExecutionManager
 * therefore see the updated value.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;

public class ActivityHistoricalManipulator {

	public final TaskExecutionManager taskExecutionManager;
	
	public final ActivityHistoricalService activityHistoricalService;
	
	public ActivityHistoricalManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
		activityHistoricalService = new ActivityHistoricalService(context);
	}

	public void updateHistoricalWhenRequestHistoricalApproval(ActivityHistorical historical, boolean value) {
		historical.setRequestHistoricalApproval(value);
		activityHistoricalService.update(historical);
		taskExecutionManager.setCurrentActivityHistorical(historical);
	}
	
}
