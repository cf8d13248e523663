/*
 * Plain holder of an activity id and a task id, together with the ids of a section, an item group
 * and an item marked as incomplete; the accessors read and write the public fields directly, with
 * no checks.
 */
package com.cyvavik.umovandroid.model;

public class SuspendedActivityAndTask {
	public long activityId;
	public long taskId;
	/**
	 * These three ids default to 0 when never set, and the class gives 0 no special meaning.
	 */
	public long incompletedSectionId;
	public long incompletedItemGroupId;
	public long incompletedItemId;

	public long getActivityId() {
		return activityId;
	}

	public long getIncompletedItemGroupId() {
		return incompletedItemGroupId;
	}

	public long getIncompletedItemId() {
		return incompletedItemId;
	}

	public long getIncompletedSectionId() {
		return incompletedSectionId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setIncompletedItemGroupId(long incompletedItemGroupId) {
		this.incompletedItemGroupId = incompletedItemGroupId;
	}

	public void setIncompletedItemId(long incompletedItemId) {
		this.incompletedItemId = incompletedItemId;
	}

	public void setIncompletedSectionId(long incompletedSectionId) {
		this.incompletedSectionId = incompletedSectionId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
