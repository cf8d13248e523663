/*
 * Plain holder that links an activity task, a location and a mix by their ids, plus its own id,
 * with public fields mirrored by getters and setters.
 */
package com.cyvavik.umovandroid.model;

public class ActivityLocationMix {

	public long id;
	public long activityTaskId;
	public long locationId;
	public long mixId;
	
	public long getActivityTaskId() {
		return activityTaskId;
	}
	public long getId() {
		return id;
	}
	public long getLocationId() {
		return locationId;
	}
	public long getMixId() {
		return mixId;
	}
	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
	public void setMixId(long mixId) {
		this.mixId = mixId;
	}
}
