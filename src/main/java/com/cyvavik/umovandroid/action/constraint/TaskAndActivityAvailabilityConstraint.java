/*
 * Checks that the current task and activity task are still available, but only when some activity
 * task has automatic execution. The pair comes from the shared TaskExecutionManager, or from one
 * built around the task and activity passed at construction. On failure the result carries the
 * service's message and redirects to cancelling the activity task, or to the task list when no
 * activity task is current.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.content.Context;

import com.cyvavik.umovandroid.action.ActionCancelActivityTask;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;

public class TaskAndActivityAvailabilityConstraint implements ActionConstraint {
	
	/**
	 * True for the no-argument constructor, which reads the singleton; false when a task and
	 * activity task are passed in.
	 */
	public final boolean usesSingletonTaskExecutionManager;
	private TaskService taskService;
	private Task task;
	private ActivityTask activity;

	public TaskAndActivityAvailabilityConstraint() {
		this.usesSingletonTaskExecutionManager = true;
	}
	
	public TaskAndActivityAvailabilityConstraint(Task task, ActivityTask activity) {
		this.task = task;
		this.activity = activity;
		this.usesSingletonTaskExecutionManager = false;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		boolean hasActivityTaskWithAutomaticExecution = new ActivityTaskService(action.getActivity()).hasActivityTaskWithAutomaticExecution();
		if(hasActivityTaskWithAutomaticExecution){
			TaskExecutionManager taskExecutionManager = getTaskExecutionManager();
			ValidationResult result = getTaskService(action.getActivity()).validateTaskAndActivityAreStillAvailable(taskExecutionManager.getCurrentTask(), 
																							   taskExecutionManager.getCurrentActivityTask());
			
			if(result.getStatus()){
				return new ActionConstraintResult(true);
			}else{
				ActionConstraintResult validatorResult = new ActionConstraintResult(false, result.getMessage());
				// With the two-argument constructor, a null activity argument sends the user to
				// the task list.
				if(taskExecutionManager.getCurrentActivityTask() != null){
					validatorResult.setRedirectionAction(new ActionCancelActivityTask(action.getActivity(), false));
				}else{
					validatorResult.setRedirectionAction(new ActionShowTasks(action.getActivity()));
				}
				
				return validatorResult;
			}
		}else{
			return new ActionConstraintResult(true);
		}
	}
	
	private TaskExecutionManager getTaskExecutionManager(){
		if(usesSingletonTaskExecutionManager){
			return TaskExecutionManager.getInstance();
		}else{
			// Building a new manager on each call leaves the shared singleton untouched.
			TaskExecutionManager taskExecutionManager = new TaskExecutionManager();
			taskExecutionManager.setCurrentTask(task);
			taskExecutionManager.setCurrentActivityTask(activity);
			return taskExecutionManager;
		}
	}
	
	private TaskService getTaskService(Context context){
		if(taskService == null){
			taskService = new TaskService(context);
		}
		
		return taskService;
	}
	
	/**
	 * Lets a caller supply the TaskService that getTaskService then uses instead of creating one.
	 */
	public void setTaskService(TaskService taskService){
		this.taskService = taskService;
	}

}
