package com.cyvavik.umovandroid.model;

/**
 * id is 0 and description is null until they are set.
 */
public class LocationType {

	public long id = 0;
	public String description;
	
	public String getDescription() {
		return description;
	}
	public long getId() {
		return id;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(long id) {
		this.id = id;
	}
}
