/*
 * Carries the distance state of a day: the id of the day's first activity historical record, the
 * date string and coordinates of the last geocoordinate, a summed distance and an active flag. It
 * is a plain mutable bean with public fields and matching accessors, none of which computes,
 * checks or clears a value.
 */
package com.cyvavik.umovandroid.model;

public class TraveledDistance {
	
	public long firstActivityHistoricalIdOfDay;
	public String dateLastGeocoordinate;
	public double lastLatitude;
	public double lastLongitude;
	/**
	 * Stored exactly as set; nothing in this class adds a new segment to it.
	 */
	public double sumOfDistances;
	public boolean active;
	
	public String getDateLastGeocoordinate() {
		return dateLastGeocoordinate;
	}
	public long getFirstActivityHistoricalIdOfDay() {
		return firstActivityHistoricalIdOfDay;
	}
	public double getLastLatitude() {
		return lastLatitude;
	}

	public double getLastLongitude() {
		return lastLongitude;
	}

	public double getSumOfDistances() {
		return sumOfDistances;
	}
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setDateLastGeocoordinate(String dateLastGeocoordinate) {
		this.dateLastGeocoordinate = dateLastGeocoordinate;
	}

	public void setFirstActivityHistoricalIdOfDay(	long firstActivityHistoricalIdOfDay) {
		this.firstActivityHistoricalIdOfDay = firstActivityHistoricalIdOfDay;
	}

	public void setLastLatitude(double lastLatitude) {
		this.lastLatitude = lastLatitude;
	}

	public void setLastLongitude(double lastLongitude) {
		this.lastLongitude = lastLongitude;
	}
	public void setSumOfDistances(double sumOfDistances) {
		this.sumOfDistances = sumOfDistances;
	}

}
