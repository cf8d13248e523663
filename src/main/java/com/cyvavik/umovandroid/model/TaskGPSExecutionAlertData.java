/*
 * Bundles task, activity and address details for a GPS execution alert, built from a Task and an
 * ActivityTask. equals and hashCode both cover all five fields, so two instances built from equal
 * data match each other in hash-based collections.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class TaskGPSExecutionAlertData implements Serializable {
	
	private long taskId;
	
	private String taskDescription;
	
	private long activityId;
	
	private String activityDescription;
	
	private String locationAddress;

	public long getTaskId() {
		return taskId;
	}
	
	public String getTaskDescription() {
		return taskDescription;
	}
	
	public TaskGPSExecutionAlertData() {
		super();
	}
	
	/**
	 * Copies the values once, at construction, so later changes to the task or activity do not
	 * show here. taskDescription comes from the task's location description, not from its
	 * description. Both arguments have their getters called directly, so neither may be null.
	 */
	public TaskGPSExecutionAlertData(Task task, ActivityTask activityTask) {
		super();
		
		this.taskId = task.getId();
		this.taskDescription = task.getLocationDescription();
		
		this.activityId = activityTask.getId();
		this.activityDescription = activityTask.getDescription();
		
		this.locationAddress = task.getLocationAddress();
	}
	
	public long getActivityId() {
		return activityId;
	}
	
	public String getActivityDescription() {
		return activityDescription;
	}
	
	public String getLocationAddress() {
		return locationAddress;
	}
	
	/**
	 * Folds each long id into an int by xoring its high and low halves, then combines the fields
	 * with a factor of 31, counting a null string as 0. For taskId 5, activityId 0 and all strings
	 * null, the steps give 5, 155, 4805, 148955 and 4617605.
	 */
	@Override
	public int hashCode() {
		int result = (int) (taskId ^ (taskId >>> 32));
		result = 31 * result + (int) (activityId ^ (activityId >>> 32));
		result = 31 * result + ((taskDescription == null) ? 0 : taskDescription.hashCode());
		result = 31 * result + ((activityDescription == null) ? 0 : activityDescription.hashCode());
		result = 31 * result + ((locationAddress == null) ? 0 : locationAddress.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object object) {		
		// instanceof also rejects null, so equals(null) returns false.
		if (!(object instanceof TaskGPSExecutionAlertData)) {
			return false;
		}
		
		TaskGPSExecutionAlertData taskGPSExecutionAlertDataToCompare = (TaskGPSExecutionAlertData)object;
		return (this.taskId == taskGPSExecutionAlertDataToCompare.taskId)
				&& (this.activityId == taskGPSExecutionAlertDataToCompare.activityId)
				&& ((this.taskDescription == null) ?
						(taskGPSExecutionAlertDataToCompare.taskDescription == null) :
							(this.taskDescription.equals(taskGPSExecutionAlertDataToCompare.taskDescription)))
				&& ((this.activityDescription == null) ?
						(taskGPSExecutionAlertDataToCompare.activityDescription == null) :																
							(this.activityDescription.equals(taskGPSExecutionAlertDataToCompare.activityDescription)))
				&& ((this.locationAddress == null) ?
						(taskGPSExecutionAlertDataToCompare.locationAddress == null) :
							(this.locationAddress.equals(taskGPSExecutionAlertDataToCompare.locationAddress)));																							
	}	
}
