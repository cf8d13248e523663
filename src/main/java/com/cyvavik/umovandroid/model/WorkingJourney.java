/*
 * Holds a working-journey summary as a mutable, serializable bean whose accessors only store and
 * return values and compute nothing. Times are kept as strings and distances as doubles, and no
 * format or range is checked. Both lists start empty rather than null. Their getters hand out the
 * live list and their setters keep the caller's reference, so changes on either side are shared
 * with this object.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Summary of an agent's working day on one task (table WORKINGJOURNEY): first and last execution,
 * worked and idle times, distance and the activities executed.
 */
public class WorkingJourney implements Serializable {

	/**
	 * Changing this fixed id makes journeys serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long taskId;
	private long clientId;
	private long agentId;
	private String date;
	private String dateHourFirstExecution;
	private String dateHourLastExecution;
	/**
	 * These four totals start at "00:00:00" rather than null, so a journey with no recorded time
	 * still reports a zero duration string. The date strings and expectedTaskTime have no such
	 * default and start null.
	 */
	private String totalTaskTime = "00:00:00";
	private String totalWorkedTime = "00:00:00";
	private String totalNotWorkedTime = "00:00:00";
	private String totalTimeWithoutExecution = "00:00:00";
	/**
	 * Starts at 0.0, as does expectedTraveledDistance, until a setter assigns a value.
	 */
	private double totalTraveledDistance;
	/**
	 * Stored as a plain string, and this class gives its value no meaning.
	 */
	private String negativeExecution;
	/**
	 * Kept separately from activitiesIds, and nothing here keeps it equal to that list's size.
	 */
	private int totalExecutedActivities;
	/**
	 * Starts empty so callers can add ids without a null check.
	 */
	private List<Long> activitiesIds = new ArrayList<>();
	/**
	 * Defaults to false until set.
	 */
	private boolean fromDuplicatedTaskWithoutCentralIdYet;
	private List<String> nonconformities = new ArrayList<>();
	/**
	 * Kept as a single string, and no coordinate format is parsed or checked here.
	 */
	private String locationCoordinate;
	private double expectedTraveledDistance;
	private String expectedTaskTime;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateHourFirstExecution() {
		return dateHourFirstExecution;
	}

	public void setDateHourFirstExecution(String dateHourFirstExecution) {
		this.dateHourFirstExecution = dateHourFirstExecution;
	}

	public String getDateHourLastExecution() {
		return dateHourLastExecution;
	}

	public void setDateHourLastExecution(String dateHourLastExecution) {
		this.dateHourLastExecution = dateHourLastExecution;
	}

	public String getTotalTaskTime() {
		return totalTaskTime;
	}

	public void setTotalTaskTime(String totalTaskTime) {
		this.totalTaskTime = totalTaskTime;
	}

	public String getTotalWorkedTime() {
		return totalWorkedTime;
	}

	public void setTotalWorkedTime(String totalWorkedTime) {
		this.totalWorkedTime = totalWorkedTime;
	}

	public String getTotalNotWorkedTime() {
		return totalNotWorkedTime;
	}

	public void setTotalNotWorkedTime(String totalNotWorkedTime) {
		this.totalNotWorkedTime = totalNotWorkedTime;
	}

	public String getTotalTimeWithoutExecution() {
		return totalTimeWithoutExecution;
	}

	public void setTotalTimeWithoutExecution(String totalTimeWithoutExecution) {
		this.totalTimeWithoutExecution = totalTimeWithoutExecution;
	}

	public double getTotalTraveledDistance() {
		return totalTraveledDistance;
	}

	public void setTotalTraveledDistance(double totalTraveledDistance) {
		this.totalTraveledDistance = totalTraveledDistance;
	}

	public String getNegativeExecution() {
		return negativeExecution;
	}

	public void setNegativeExecution(String negativeExecution) {
		this.negativeExecution = negativeExecution;
	}

	public int getTotalExecutedActivities() {
		return totalExecutedActivities;
	}

	public void setTotalExecutedActivities(int totalExecutedActivities) {
		this.totalExecutedActivities = totalExecutedActivities;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding ids through it changes this journey.
	 */
	public List<Long> getActivitiesIds() {
		return activitiesIds;
	}

	/**
	 * Stores the given list reference. Passing null replaces the empty default, and later calls to
	 * getActivitiesIds() then return null.
	 */
	public void setActivitiesIds(List<Long> activitiesIds) {
		this.activitiesIds = activitiesIds;
	}

	public boolean isFromDuplicatedTaskWithoutCentralIdYet() {
		return fromDuplicatedTaskWithoutCentralIdYet;
	}

	public void setFromDuplicatedTaskWithoutCentralIdYet(boolean fromDuplicatedTaskWithoutCentralIdYet) {
		this.fromDuplicatedTaskWithoutCentralIdYet = fromDuplicatedTaskWithoutCentralIdYet;
	}

	/**
	 * Returns the live list, so additions through it are kept on this object.
	 */
	public List<String> getNonconformities() {
		return nonconformities;
	}

	/**
	 * Like setActivitiesIds, this keeps the caller's list, and a null argument makes the getter
	 * return null.
	 */
	public void setNonconformities(List<String> nonconformities) {
		this.nonconformities = nonconformities;
	}

	public String getLocationCoordinate() {
		return locationCoordinate;
	}

	public void setLocationCoordinate(String locationCoordinate) {
		this.locationCoordinate = locationCoordinate;
	}

	public double getExpectedTraveledDistance() {
		return expectedTraveledDistance;
	}

	public void setExpectedTraveledDistance(double expectedTraveledDistance) {
		this.expectedTraveledDistance = expectedTraveledDistance;
	}

	public String getExpectedTaskTime() {
		return expectedTaskTime;
	}

	public void setExpectedTaskTime(String expectedTaskTime) {
		this.expectedTaskTime = expectedTaskTime;
	}

}
