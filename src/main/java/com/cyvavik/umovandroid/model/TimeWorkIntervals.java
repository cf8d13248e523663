/*
 * Holds one interval of a working day as a mutable, serializable bean. Every accessor only reads
 * or writes its field, with no validation or conversion, so the date, hours and idle time stay
 * whatever strings the caller sets. Unset fields keep Java defaults: zero for sequence, agent id
 * and distance, and null for the strings.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * One interval of an agent's working day (table TIMEWORKINTERVALS), numbered by sequence within
 * the date.
 */
public class TimeWorkIntervals implements Serializable {

	/**
	 * Changing this fixed id makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks that the sequence is unique or ordered within a date.
	 */
	private int sequence;
	private long agentId;
	private String date;
	private String initialHour;
	private String finalHour;
	private String type;
	private String description;
	private double traveledDistance;
	/**
	 * Kept as text like the hours, and no format is enforced.
	 */
	private String timeWithoutExecution;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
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

	public String getInitialHour() {
		return initialHour;
	}

	public void setInitialHour(String initialHour) {
		this.initialHour = initialHour;
	}

	public String getFinalHour() {
		return finalHour;
	}

	public void setFinalHour(String finalHour) {
		this.finalHour = finalHour;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getTraveledDistance() {
		return traveledDistance;
	}

	public void setTraveledDistance(double traveledDistance) {
		this.traveledDistance = traveledDistance;
	}

	public String getTimeWithoutExecution() {
		return timeWithoutExecution;
	}

	public void setTimeWithoutExecution(String timeWithoutExecution) {
		this.timeWithoutExecution = timeWithoutExecution;
	}

}
