/*
 * Holds the settings of one task type as a serializable bean: a numeric central id, a description,
 * an alternative id, and boolean flags for scripting, start and finish controls, task creation and
 * chat. Each field is public and also has a plain getter and setter, so reading or writing either
 * way has the same effect; no method validates or derives anything.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class TaskType implements Serializable {
	
		
	public long centralId;
	public String description;
	public String alternativeId;
	public boolean tasksCanBeScripted;
	
	/**
	 * Four flags pair anticipated and late control with starting and finishing a task; each is set
	 * on its own, so any combination of the four can be stored.
	 */
	public boolean hasAnticipatedControlOnStartTask;
	public boolean hasLateControlOnStartTask;
	public boolean hasAnticipatedControlOnFinishTask;
	public boolean hasLateControlOnFinishTask;
	public boolean canCreateTask;
	public boolean enableChat;
	
	public String getAlternativeId() {
		return alternativeId;
	}

	public long getCentralId() {
		return centralId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Reads the flag directly; these four getters reuse the field name with no get or is prefix,
	 * unlike the is-prefixed getters below.
	 */
	public boolean hasAnticipatedControlOnFinishTask() {
	
		return this.hasAnticipatedControlOnFinishTask;
	}

	public boolean hasAnticipatedControlOnStartTask() {
	
		return this.hasAnticipatedControlOnStartTask;
	}

	public boolean hasLateControlOnFinishTask() {
	
		return this.hasLateControlOnFinishTask;
	}

	public boolean hasLateControlOnStartTask() {
	
		return this.hasLateControlOnStartTask;
	}

	/**
	 * The is prefix is placed before the full field name, so this flag is read through
	 * isCanCreateTask and written through setCanCreateTask.
	 */
	public boolean isCanCreateTask() {
		
		return canCreateTask;
	}

	public boolean isEnableChat() {
	
		return enableChat;
	}

	public boolean isTasksCanBeScripted() {
		return tasksCanBeScripted;
	}


	
	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	
	public void setCanCreateTask(boolean canCreateTask) {
		this.canCreateTask = canCreateTask;
	}

	
	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public void setEnableChat(boolean enableChat) {
		this.enableChat = enableChat;
	}

	public void setHasAnticipatedControlOnFinishTask(
			boolean hasAnticipatedControlOnFinishTask) {
		this.hasAnticipatedControlOnFinishTask = hasAnticipatedControlOnFinishTask;
	}

	public void setHasAnticipatedControlOnStartTask(
			boolean hasAnticipatedControlOnStartTask) {
		this.hasAnticipatedControlOnStartTask = hasAnticipatedControlOnStartTask;
	}

	public void setHasLateControlOnFinishTask(boolean hasLateControlOnFinishTask) {
		this.hasLateControlOnFinishTask = hasLateControlOnFinishTask;
	}

	public void setHasLateControlOnStartTask(boolean hasLateControlOnStartTask) {
		this.hasLateControlOnStartTask = hasLateControlOnStartTask;
	}

	public void setTasksCanBeScripted(boolean tasksCanBeScripted) {
		this.tasksCanBeScripted = tasksCanBeScripted;
	}

}
