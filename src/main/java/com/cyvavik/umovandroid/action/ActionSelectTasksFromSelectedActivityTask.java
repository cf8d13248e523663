/*
 * Selects a task reached from a chosen activity task and passes that activity task up to
 * ActionSelectTask. Both the execute and the view-data hooks are overridden, so either flow queues
 * the same execution action, built from the inherited executionMode and the stored activity task.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

/**
 * Action to work with the task selected from the list of available activities.
 */
public class ActionSelectTasksFromSelectedActivityTask extends ActionSelectTask {

	private final ActivityTask activityTask;
	
	
	public ActionSelectTasksFromSelectedActivityTask(Activity activity, Task task, ActivityTask activityTask) {		
		super(activity,task, false, activityTask);	
		this.activityTask = activityTask;		
	}

	@Override
	public void flowExecuteTask() {
		executeTask();
	}
	
	@Override
	public void flowViewTaskData() {
		executeTask();
	}
	
	/**
	 * Shared by both flow hooks, so viewing data and executing lead to one and the same next
	 * action.
	 */
	private void executeTask(){
		this.getResult().setNextAction(new ActionExecuteTaskFromSelectedActivityTask(getActivity(), executionMode, activityTask));
	}
	
}
