/*
 * Records one execution history entry for a task: a type code, a date-and-time string, a related
 * activity history id, a sync counter and a background flag. The entry's id comes from the base
 * entity, and everything here is a plain accessor.
 */
package com.cyvavik.umovandroid.model;

public class TaskExecutionHistorical extends BaseEntity {
	
	private long taskId = 0;
	
	/**
	 * A bare int code; this class defines no constants for its values.
	 */
	private int historicalType = 0;
	
	private String dateAndTime = "";
	
	private long activityHistoricalId;
	
	private long syncCounter;
	
	private boolean backgroundExecution;

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public int getHistoricalType() {
		return historicalType;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setHistoricalType(int historicalType) {
		this.historicalType = historicalType;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}		

}
