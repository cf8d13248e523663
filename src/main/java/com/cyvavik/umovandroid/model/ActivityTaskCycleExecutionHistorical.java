/*
 * Links a client, a task and an activity, and keeps two ids in transient fields: its own id and
 * the id of the activity's history record. setId overrides AutoIncrementIndex, so code using that
 * interface can assign the id. Serializers that honor the transient modifier leave both transient
 * ids out.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

public class ActivityTaskCycleExecutionHistorical implements AutoIncrementIndex {
	public transient long id;
	public long clientId;
	public long taskId;
	public long activityId;
	public transient long activityHistoricalId;
	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}
	public long getActivityId() {
		return activityId;
	}
	public long getClientId() {
		return clientId;
	}
	public long getId() {
		return id;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public void setClientId(long clientId) {
		this.clientId = clientId;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
