/*
 * Bundles the values that confirm a new task: location id, task type id, optional start and end
 * dates, observation, three filter strings, a text list of activities and a sync counter. Each is
 * a plain field with a getter and a setter.
 */
package com.cyvavik.umovandroid.model;

import java.util.Date;

public class NewTaskConfirmation {

	public long locationId = 0;
	/**
	 * Both dates start null; nothing here checks that the end date follows the start date.
	 */
	public Date startDate = null;
	public Date endDate = null;
	public String observation;
	public long taskTypeId = 0;
	/**
	 * The three filters start null and are set independently.
	 */
	public String filter1;
	public String filter2;
	public String filter3;
	/**
	 * Kept as one string and not parsed here; it starts empty rather than null.
	 */
	public String activitiesList = "";
	public long syncCounter;

	public String getActivitiesList() {
		return activitiesList;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getFilter1() {
		return filter1;
	}

	public String getFilter2() {
		return filter2;
	}

	public String getFilter3() {
		return filter3;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getObservation() {
		return observation;
	}

	public Date getStartDate() {
		return startDate;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public void setActivitiesList(String activitiesList) {
		this.activitiesList = activitiesList;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setFilter1(String filter1) {
		this.filter1 = filter1;
	}

	public void setFilter2(String filter2) {
		this.filter2 = filter2;
	}

	public void setFilter3(String filter3) {
		this.filter3 = filter3;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskTypeId(long taskTypeId) {
		this.taskTypeId = taskTypeId;
	}
}
