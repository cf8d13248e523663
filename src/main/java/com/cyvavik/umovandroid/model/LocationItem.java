/*
 * Plain holder linking an itemId to a locationId under its own id; all three start at 0 until set.
 */
package com.cyvavik.umovandroid.model;

public class LocationItem {

	public long id = 0;
	public long locationId = 0;
	public long itemId = 0;
	
	public long getId() {
		return id;
	}
	
	public long getItemId() {
		return itemId;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
}
