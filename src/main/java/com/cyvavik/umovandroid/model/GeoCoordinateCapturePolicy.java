/*
 * Holds one time window of a capture policy: start and end times kept as database-format strings,
 * a day-of-week type and a central id. The string times are turned into Date objects only when
 * asked for, through a new DateFormatter each time, so the strings stay the stored form and every
 * call parses them again.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;
import com.cyvavik.umovandroid.type.GeoCoordinateCapturePolicyDayOfWeekType;

import java.util.Date;

public class GeoCoordinateCapturePolicy implements AutoIncrementIndex {
	public long centralId;
	public String startTime;
	public String endTime;	
	public GeoCoordinateCapturePolicyDayOfWeekType geoCoordinateCapturePolicyDayOfWeekType;

	/**
	 * Parses a database-format time with the flags false and true; any exception while parsing
	 * makes it return null, so callers of getStartTimeAsDate and getEndTimeAsDate must handle
	 * null.
	 */
	private Date getAsDate(String time) {
		Date date = null;
		try {
			DateFormatter df = new DateFormatter();
			date = df
					.convertStringDBFormatToDate(time, false, true);
		} catch (Exception e) {
			// unparseable time: null is returned
		}

		return date;
	}
	
	public long getCentralId() {
		return centralId;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public Date getEndTimeAsDate() {
		return getAsDate(getEndTime());
	}
	
	public GeoCoordinateCapturePolicyDayOfWeekType getGeoCoordinateCapturePolicyDayOfWeekType() {
		return geoCoordinateCapturePolicyDayOfWeekType;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public Date getStartTimeAsDate() {
		return getAsDate(getStartTime());
	}
	
	public void setCentralId(long geoPointCentralId) {
		this.centralId = geoPointCentralId;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	@Override
	public void setId(long id) {
		
	}
	
	public void setGeoCoordinateCapturePolicyDayOfWeekType(
			GeoCoordinateCapturePolicyDayOfWeekType gpscaptureAvailabelOn) {
		this.geoCoordinateCapturePolicyDayOfWeekType = gpscaptureAvailabelOn;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
