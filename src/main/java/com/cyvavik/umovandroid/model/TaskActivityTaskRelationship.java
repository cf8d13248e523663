/*
 * Links one task id to one activity task id and records state for that link: whether the activity
 * was executed or finalized, whether it has a cycle, whether it is mandatory for this task and
 * whether it is kept on the mobile. There is no logic; every member is a plain accessor, and all
 * ids and flags start at 0 or false.
 */
package com.cyvavik.umovandroid.model;

public class TaskActivityTaskRelationship {

	/**
	 * This record's own id, separate from taskId and activityTaskId.
	 */
	private long id;

	private long taskId;

	private long activityTaskId;

	private boolean executed;

	private boolean finalized;

	private boolean hasCycle;

	private boolean mandatoryActivityTaskOnTaskRelationship;	

	private boolean activityTaskKeepOnMobile;

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public long getId() {
		return id;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isActivityTaskKeepOnMobile() {
		return activityTaskKeepOnMobile;
	}

	public boolean isExecuted() {
		return executed;
	}

	public boolean isFinalized() {
		return finalized;
	}

	public boolean isHasCycle() {
		return hasCycle;
	}

	public boolean isMandatoryActivityTaskOnTaskRelationship() {
		return mandatoryActivityTaskOnTaskRelationship;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setActivityTaskKeepOnMobile(boolean activityTaskKeepOnMobile) {
		this.activityTaskKeepOnMobile = activityTaskKeepOnMobile;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public void setFinalized(boolean finalized) {
		this.finalized = finalized;
	}

	public void setHasCycle(boolean hasCycle) {
		this.hasCycle = hasCycle;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMandatoryActivityTaskOnTaskRelationship(boolean mandatoryActivityTaskOnTaskRelationship) {
		this.mandatoryActivityTaskOnTaskRelationship = mandatoryActivityTaskOnTaskRelationship;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}	
}
