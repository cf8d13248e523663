/*
 * Ties one info string to an item within a section and a location, identified by its own id. All
 * fields are public and have no defaults, so the ids read 0 and info reads null until set.
 */
package com.cyvavik.umovandroid.model;

public class AdditionalItemInfo {
	public long id;
	public long locationId;
	public long sectionId;
	public long itemId;
	public String info;
		
	public long getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public long getItemId() {
		return itemId;
	}

	public long getLocationId() {
		return locationId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}	
}
