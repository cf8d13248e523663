/*
 * Tracks when each task began running and automatically runs a template activity on the task once
 * it has run too long. onActivityStartedOnTask stores a timestamp row the first time an activity
 * starts on a task, but only if the template activity exists and its link to the task is not
 * finalized. verifyAllTasks later checks every stored row and, when the limit has passed, asks the
 * automatic execution service to execute and finish the template activity on that task. A feature
 * toggle picks the limit: either the task's expected ending date and time, or a per-task custom
 * field of minutes added to the stored start. The template is cached by
 * loadTaskTimeExceededActivityTask, so verifyAllTasks does nothing until that load, direct or
 * through onActivityStartedOnTask, has found one.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.TaskExceededExecutionTimeDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskExceededExecutionTimeService extends CrudService<TaskExceededExecutionTime>{

	public final TaskExceededExecutionTimeDAO timeExceededDAO;
	public final FeatureToggle featureToggle;
	public final ActivityTaskService activityTaskService;
	/**
	 * Cached template activity; null before loading or when no template of this structural type
	 * exists, and every check here then treats the feature as unavailable.
	 */
	public ActivityTask timeExceededActivityTask;
	public final TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
	public final AutomaticActivityExecutionService automaticActivityExecutionService;
	public final CustomFieldValueService customFieldValueService;
	public final TaskService taskService;
	
	public TaskExceededExecutionTimeService(Context context){
		super(new TaskExceededExecutionTimeDAO(context));
		this.timeExceededDAO = (TaskExceededExecutionTimeDAO) getDAO();
		// The toggle is read once at construction, so this instance does not see toggles changed
		// later.
		featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
		activityTaskService = new ActivityTaskService(getContext());
		taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
		automaticActivityExecutionService = new AutomaticActivityExecutionService(getContext());
		customFieldValueService = new CustomFieldValueService(getContext());
		taskService = new TaskService(getContext());
	}
	
	/**
	 * Applies each id change to the stored rows in list order, so rows keyed by a task's current
	 * id follow the task to its new id.
	 */
	public void changeTaskIds(List<TaskIdChange> taskIdChangeList){
		for (TaskIdChange taskIdChange : taskIdChangeList){
			long currentTaskId = taskIdChange.getCurrentId();
			long newTaskId = taskIdChange.getNewId();
			timeExceededDAO.changeTaskId(currentTaskId, newTaskId);
		}
	}
	
	/**
	 * Builds a row that holds only the task id and hands it to the inherited delete.
	 */
	public void deleteByTaskId(long taskId) {
		TaskExceededExecutionTime taskExecutionTime = new TaskExceededExecutionTime();
		taskExecutionTime.setTaskId(taskId);
		delete(taskExecutionTime);
	}
	
	/**
	 * With the toggle on, the task's expected ending time decides and the stored timestamp is
	 * ignored; otherwise the stored start timestamp is parsed back from the internal format and
	 * combined with the custom-field minutes.
	 */
	public boolean hasTaskExceededExecutionTimeSinceLastVerification(TaskExceededExecutionTime taskExceededExecutionTime){
		DateFormatter dateFormatter = new DateFormatter();
		boolean hasTimeToExceed = false;
		if (featureToggle.isUseDateTimeFinishTaskOnTaskExceededTime()){
			hasTimeToExceed = exceededTimeCheckByTaskExpectedEndingDateAndTime(taskExceededExecutionTime.getTaskId(), dateFormatter);
		}else{
			hasTimeToExceed = exceededTimeCheckByMinutesFromCustomField(taskExceededExecutionTime.getTaskId(), dateFormatter.convertStringInternalFormatToDateAndTime(taskExceededExecutionTime.getDateAndTime()));
		}
		return hasTimeToExceed;
	}
	
	/**
	 * Re-reads the template on every call, so a template added or removed since the last call is
	 * picked up.
	 */
	public void loadTaskTimeExceededActivityTask(){
		timeExceededActivityTask = activityTaskService.retrieveTemplateActivity(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED);
	}
	
	/**
	 * Locks on the class object, so it runs one at a time with onActivityStartedOnTask across all
	 * instances. The task's row is deleted only when no activity has been executed on the task and
	 * the canceled activity is not the time-exceeded template itself, so canceling the auto-run
	 * template keeps tracking alive.
	 */
	public void onActivityCanceledOnTask(ActivityTask activityTask, Task task) {
		synchronized(this.getClass()) {
			if((activityTask != null) && (task != null)) {
				boolean thereIsData = taskActivityTaskRelationshipService.isThereSomeExecutedActivity(task.getId());
				boolean isTimeExceededActivity = ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType().equals(activityTask.getActivityTaskTemplateType());
				if ((!thereIsData) && (!isTimeExceededActivity)){
					deleteByTaskId(task.getId());
				}
			}
		}
	}
	
	/**
	 * A row is created only when none exists for the task, so the first start's timestamp is kept.
	 * Example: a start at 10:00 creates the row; a second activity at 10:20 finds a count of 1 and
	 * leaves the 10:00 stamp.
	 */
	public void onActivityStartedOnTask(Task task) {
		synchronized(this.getClass()) {
			loadTaskTimeExceededActivityTask();
			if(canExecuteTimeExceedActivityTask(task)){
				long recordsCount = timeExceededDAO.getRecordsCountForTaskId(task.getId());
				if (recordsCount <= 0){
					createTimeExceedHistorical(task);
				}
			}
		}
	}
	
	public boolean thereIsTaskTimeExceededActivityTask(){
		return timeExceededActivityTask != null;
	}
	
	/**
	 * Rows are not removed here, so each later run checks a row again and re-enters only while
	 * canExecuteTimeExceedActivityTask still passes for its task.
	 */
	public void verifyAllTasks(){
		if (thereIsTaskTimeExceededActivityTask()){
			DataResult<TaskExceededExecutionTime> allRecords = retrieveAll();
			List<TaskExceededExecutionTime> queryResult = allRecords.getQueryResult();
			for (TaskExceededExecutionTime taskExceededExecutionTime : queryResult){
				if (hasTaskExceededExecutionTimeSinceLastVerification(taskExceededExecutionTime)){
					doAutomaticActivityTaskExecution(taskExceededExecutionTime);
				}
			}
		}
	}
	
	
	/**
	 * Returns false when no template is cached, or when the task has no relationship with the
	 * template, or when that relationship is finalized.
	 */
	private boolean canExecuteTimeExceedActivityTask(Task task){
		return (thereIsTaskTimeExceededActivityTask() && thereIsTaskTimeExceededActivityTaskNotFinalizedOnTaskActivityTaskRelationship(task));
	}

	private void createTimeExceedHistorical(Task task){
		TaskExceededExecutionTime taskExceedTime = new TaskExceededExecutionTime();
		taskExceedTime.setTaskId(task.getId());
		DateFormatter dateFormatter = new DateFormatter();
		// Stored in the internal string format that
		// hasTaskExceededExecutionTimeSinceLastVerification parses back for the minutes check.
		taskExceedTime.setDateAndTime(dateFormatter.convertDateAndTimeToStringInternalFormat(new Date()));
		create(taskExceedTime);
	}

	/**
	 * Reloads the task by id; a task that no longer exists, or one whose template relationship is
	 * finalized, skips execution.
	 */
	private void doAutomaticActivityTaskExecution(TaskExceededExecutionTime timeExceendedExecutionTime){
		Task task = taskService.retrieveTaskWithLocal(timeExceendedExecutionTime.getTaskId());
		if ((task != null) && (canExecuteTimeExceedActivityTask(task))){
			automaticActivityExecutionService.executeAndFinishActivityAutomatically(this.timeExceededActivityTask, task);
		}
	}
	
	/**
	 * Example: a start at 10:00 with a custom field of 30 gives a deadline of 10:30. At 10:31
	 * compareTo is positive, giving true; at exactly 10:30 it is 0, giving false. When the custom
	 * field has no value (null), the result is always false.
	 */
	private boolean exceededTimeCheckByMinutesFromCustomField(long taskId, Date taskBeginningDateAndTimeInUmovFormat){
		Calendar calendar = Calendar.getInstance();
		Integer exceedTimeMinutes = getMaxMinutes(taskId);
		Date now = new Date();
		boolean hasTimeToExceed = false;
		if (exceedTimeMinutes != null){
			calendar.setTime(taskBeginningDateAndTimeInUmovFormat);
			calendar.add(Calendar.MINUTE, exceedTimeMinutes);
			if (now.compareTo(calendar.getTime()) > 0){
				hasTimeToExceed = true;
			}
		}
		return hasTimeToExceed;
	}
	
	/**
	 * An empty or missing expected ending time yields false, and now must be strictly after it.
	 * The task is read through a new TaskService, not the taskService field.
	 */
	private boolean exceededTimeCheckByTaskExpectedEndingDateAndTime(long taskId, DateFormatter dateFormatter){
		boolean hasTimeToExceed = false;
		Task task = new TaskService(getContext()).retrieveById(taskId);
		if (task != null){
			String expectedEndingDateAndTimeUmovFormat = task.getExpectedEndingDateAndTime();
			if (!TextUtils.isEmpty(expectedEndingDateAndTimeUmovFormat)){
				Date expectedEndingDateAndTime = dateFormatter.convertStringInternalFormatToDateAndTime(expectedEndingDateAndTimeUmovFormat);
				Date now = new Date();
				if (now.after(expectedEndingDateAndTime)){
					hasTimeToExceed = true;
				}
			}
		}
		return hasTimeToExceed;
	}

	private Integer getMaxMinutes(long taskId){
		return customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.TASK, CustomFieldStructuralFunctionType.EXECUTION_TIME_EXCEEDED, taskId);
	}
	
	/**
	 * A missing relationship counts as "not there", so the caller's check fails.
	 */
	private boolean thereIsTaskTimeExceededActivityTaskNotFinalizedOnTaskActivityTaskRelationship(Task task) {
		boolean thereIs = false;
		TaskActivityTaskRelationship taskActivityTaskRelationship = taskActivityTaskRelationshipService.retrieveByTaskAndActivity(task, this.timeExceededActivityTask);
		if (taskActivityTaskRelationship != null){
			thereIs = !taskActivityTaskRelationship.isFinalized();
		}
		return thereIs;
	}
	
}
