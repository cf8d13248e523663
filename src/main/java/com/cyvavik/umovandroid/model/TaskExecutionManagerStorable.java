/*
 * Captures a chain of current ids as one flat record with its own id: task and task type, then
 * activity type, activity task, section, master group, item group and item, plus an activity
 * history id and a finalized flag. There is no logic or validation. Each value is set and read on
 * its own, so nothing keeps the ids consistent with one another, and 0 looks the same as an id
 * that was never set.
 */
package com.cyvavik.umovandroid.model;

public class TaskExecutionManagerStorable {

	/**
	 * The record's own id, unrelated to currentTaskId.
	 */
	private long id;

	private long currentTaskId;

	private long currentTaskTypeId;

	private long currentActivityTypeId;

	private long currentActivityTaskId;

	private long currentSectionId;

	private long currentMasterGroupId;

	private long currentItemGroupId;

	private long currentItemId;

	/**
	 * Stored next to the other ids, but no code here ties it to currentActivityTaskId.
	 */
	private long currentActivityHistoricalId;

	/**
	 * A flag only; setting it changes none of the ids.
	 */
	private boolean activityTaskFinalized;

	public long getCurrentActivityHistoricalId() {
		return currentActivityHistoricalId;
	}

	public long getCurrentActivityTaskId() {
		return currentActivityTaskId;
	}

	public long getCurrentActivityTypeId() {
		return currentActivityTypeId;
	}

	public long getCurrentItemGroupId() {
		return currentItemGroupId;
	}

	public long getCurrentItemId() {
		return currentItemId;
	}

	public long getCurrentMasterGroupId() {
		return currentMasterGroupId;
	}

	public long getCurrentSectionId() {
		return currentSectionId;
	}

	public long getCurrentTaskId() {
		return currentTaskId;
	}

	public long getCurrentTaskTypeId() {
		return currentTaskTypeId;
	}

	public long getId() {
		return id;
	}

	public boolean isActivityTaskFinalized() {
		return activityTaskFinalized;
	}

	public void setActivityTaskFinalized(boolean activityTaskFinalized) {
		this.activityTaskFinalized = activityTaskFinalized;
	}

	public void setCurrentActivityHistoricalId(long currentActivityHistoricalId) {
		this.currentActivityHistoricalId = currentActivityHistoricalId;
	}

	public void setCurrentActivityTaskId(long currentActivityTaskId) {
		this.currentActivityTaskId = currentActivityTaskId;
	}

	public void setCurrentActivityTypeId(long currentActivityTypeId) {
		this.currentActivityTypeId = currentActivityTypeId;
	}

	public void setCurrentItemGroupId(long currentItemGroupId) {
		this.currentItemGroupId = currentItemGroupId;
	}

	public void setCurrentItemId(long currentItemId) {
		this.currentItemId = currentItemId;
	}

	public void setCurrentMasterGroupId(long currentMasterGroupId) {
		this.currentMasterGroupId = currentMasterGroupId;
	}

	public void setCurrentSectionId(long currentSectionId) {
		this.currentSectionId = currentSectionId;
	}

	public void setCurrentTaskId(long currentTaskId) {
		this.currentTaskId = currentTaskId;
	}

	public void setCurrentTaskTypeId(long currentTaskTypeId) {
		this.currentTaskTypeId = currentTaskTypeId;
	}

	public void setId(long id) {
		this.id = id;
	}
}
