/*
 * Entity carrying a Location together with its custom fields as a JSON string, a flag for creating
 * a task for a new location, and a sync counter. The JSON is held as raw text and never parsed
 * here, and every accessor simply stores or returns its field.
 */
package com.cyvavik.umovandroid.model;

public class LocationDataHistorical extends BaseEntity{

	public Location location;
	public String customFieldsJson;
	public boolean createTaskToNewLocation;
	public long syncCounter;
	
	public boolean getCreateTaskToNewLocation(){
		return createTaskToNewLocation;
	}
	
	public String getCustomFieldsJson(){
		return customFieldsJson;
	}
	
	public Location getLocation(){
		return location;
	}
	
	public long getSyncCounter() {
		return syncCounter;
	}
	
	public void setCreateTaskToNewLocation(boolean createTaskToNewLocation){
		this.createTaskToNewLocation = createTaskToNewLocation;
	}
	
	public void setCustomFieldsJson(String customFieldsJson) {
		this.customFieldsJson = customFieldsJson;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
}
