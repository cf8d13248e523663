/*
 * Plain holder for one precedence link: both activity task ids and the link's type, each stored by
 * its setter as given and returned unchanged.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.type.AncestorActivityTaskType;

/**
 * Links an activity to an ancestor activity that must come before it (table ANCESTORACTIVITYTASK).
 */
public class AncestorActivityTask {

	private long activityTaskId;
	/**
	 * Both ids default to 0, and nothing here checks that they differ.
	 */
	private long ancestorActivityTaskId;
	private AncestorActivityTaskType type;

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public long getAncestorActivityTaskId() {
		return ancestorActivityTaskId;
	}

	public void setAncestorActivityTaskId(long ancestorActivityTaskId) {
		this.ancestorActivityTaskId = ancestorActivityTaskId;
	}

	public AncestorActivityTaskType getType() {
		return type;
	}

	public void setType(AncestorActivityTaskType type) {
		this.type = type;
	}

}
