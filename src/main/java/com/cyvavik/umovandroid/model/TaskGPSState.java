/*
 * Tracks one task's standing against its execution radius: the last distance to the user, whether
 * the user is inside now, has just entered or left, or has ever been inside, and whether an alert
 * was dismissed since entering or leaving. It also holds the task, its GPS-executed activities, an
 * ordination and a timestamp. Callers set every flag on their own; nothing here derives
 * enteredRadiusNow or leftRadiusNow from insideExecutionRadius, so keeping them consistent is up
 * to the caller.
 */
package com.cyvavik.umovandroid.model;

import java.util.List;

public class TaskGPSState extends BaseEntity implements Cloneable {

	private long taskId;

	/**
	 * Starts as null, unlike the empty-string defaults used in Task.
	 */
	private String dateAndTime;

	private double lastCalculatedDistanceToUser;

	private int ordination;

	private boolean insideExecutionRadiusAtLeastOnce;

	private boolean enteredRadiusNow;

	private boolean leftRadiusNow;

	private boolean insideExecutionRadius;

	private boolean alertShownAndDismissedSinceEnteredRadius;

	private boolean alertShownAndDismissedSinceLeftRadius;

	private Task task;

	private List<ActivityTask> activitiesThatExecuteByGPS;

	public List<ActivityTask> getActivitiesThatExecuteByGPS() {
		return activitiesThatExecuteByGPS;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public double getLastCalculatedDistanceToUser() {
		return lastCalculatedDistanceToUser;
	}

	public int getOrdination() {
		return ordination;
	}

	public Task getTask() {
		return task;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean hasEnteredRadiusNow() {
		return enteredRadiusNow;
	}

	public boolean hasLeftRadiusNow() {
		return leftRadiusNow;
	}

	public boolean isInsideExecutionRadius() {
		return insideExecutionRadius;
	}

	public void setActivitiesThatExecuteByGPS(List<ActivityTask> activitiesThatExecuteByGPS) {
		this.activitiesThatExecuteByGPS = activitiesThatExecuteByGPS;
	}

	public void setAlertShownAndDismissedSinceEnteredRadius(boolean alertShownAndDismissedSinceEnteredRadius) {
		this.alertShownAndDismissedSinceEnteredRadius = alertShownAndDismissedSinceEnteredRadius;
	}

	public void setAlertShownAndDismissedSinceLeftRadius(boolean alertShownAndDismissedSinceLeftRadius) {
		this.alertShownAndDismissedSinceLeftRadius = alertShownAndDismissedSinceLeftRadius;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setEnteredRadiusNow(boolean enteredRadiusNow) {
		this.enteredRadiusNow = enteredRadiusNow;
	}

	public void setInsideExecutionRadius(boolean insideExecutionRadius) {
		this.insideExecutionRadius = insideExecutionRadius;
	}

	public void setInsideExecutionRadiusAtLeastOnce(boolean insideExecutionRadiusAtLeastOnce) {
		this.insideExecutionRadiusAtLeastOnce = insideExecutionRadiusAtLeastOnce;
	}

	public void setLastCalculatedDistanceToUser(double lastCalculatedDistanceToUser) {
		this.lastCalculatedDistanceToUser = lastCalculatedDistanceToUser;
	}

	public void setLeftRadiusNow(boolean leftRadiusNow) {
		this.leftRadiusNow = leftRadiusNow;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	} 

	/**
	 * Keeps taskId in step with the task: a null task sets taskId to 0, and any other task has its
	 * id copied.
	 */
	public void setTask(Task task) {
		this.task = task;
		this.taskId = (task == null) ? 0 : task.getId();
	}

	/**
	 * Sets only the id and leaves any held task alone, so after this call the two can disagree.
	 */
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public boolean wasAlertShownAndDismissedSinceEnteredRadius() {
		return alertShownAndDismissedSinceEnteredRadius;
	}

	public boolean wasAlertShownAndDismissedSinceLeftRadius() {
		return alertShownAndDismissedSinceLeftRadius;
	}

	public boolean wasInsideExecutionRadiusAtLeastOnce() {
		return insideExecutionRadiusAtLeastOnce;
	}

	/**
	 * Returns null instead of throwing if the superclass refuses to clone, after printing the
	 * stack trace, so callers must handle a null result.
	 */
	@Override
	public TaskGPSState clone() {
		try {
			return (TaskGPSState)super.clone();
		} catch (CloneNotSupportedException exception) {
			exception.printStackTrace();
		}
		return null;
	}
}
