/*
 * Holds two task ids, currentId and newId, with plain accessors only.
 */
package com.cyvavik.umovandroid.model;

public class TaskIdChange {

	private long currentId;

	private long newId;

	public long getCurrentId() {
		return currentId;
	}

	public long getNewId() {
		return newId;
	}

	public void setCurrentId(long currentId) {
		this.currentId = currentId;
	}

	public void setNewId(long newId) {
		this.newId = newId;
	}
}
