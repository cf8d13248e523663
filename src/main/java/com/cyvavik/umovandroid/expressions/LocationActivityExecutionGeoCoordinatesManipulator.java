/*
 * Lazily parses the latitude and longitude of the current task's location from its text geo
 * coordinate of the form "lat,long". The location is captured once, in the constructor. The first
 * call to either getter does the parsing, and later calls return the cached values, which may be
 * null.
 */
package com.cyvavik.umovandroid.expressions;

import android.util.Log;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

public class LocationActivityExecutionGeoCoordinatesManipulator {
	public final TaskExecutionManager taskExecutionManager;
	public Double latitude;
	public Double longitude;
	public boolean geoCoordinatesLoaded = false;
	public Location _location;
	
	public LocationActivityExecutionGeoCoordinatesManipulator(TaskExecutionManager taskExecutionManager){
		this.taskExecutionManager = taskExecutionManager;
		this.loadLocation();
	}
	
	private void loadLocation(){
		Task currentTask = this.taskExecutionManager.getCurrentTask();
		
		if(currentTask != null){
			_location = currentTask.getLocation();
		}
		
	}
	
	/**
	 * A parse error, a null location (no task at construction) or a string with nothing after the
	 * comma is caught and logged, and the affected coordinate stays null. For example, " -30.03,
	 * -51.22" yields -30.03 and -51.22 after trimming, while "1.0," sets only the latitude.
	 */
	private void captureGeoCoordinatesFromLocation(){
		try{
			if(this.isValidGeoCoordinate(_location)){
				String geoCoords = _location.getGeoCoordinate();
				String[] latAndLongStr = geoCoords.split(",");

				if(this.isValidLatitude(latAndLongStr)) {
					latitude = Double.valueOf(latAndLongStr[0].trim());
				}

				if(this.isValidLongitude(latAndLongStr)) {
					longitude = Double.valueOf(latAndLongStr[1].trim());
				}
			}
		}catch(Exception ex){
			Log.i("uMov", "Erro ao obter geocoordenadas do local de atendimento: " + ex.toString());
		}
	}
	
	private boolean isValid(String s){
		return (s != null && !s.equals(""));
	}
	
	private boolean isValidLatitude(String[] latAndLong){
		return isValid(latAndLong[0]);
	}
	
	private boolean isValidLongitude(String[] latAndLong){
		return isValid(latAndLong[1]);
	}
	
	
	private boolean isValidGeoCoordinate(Location location){
		return(location.getGeoCoordinate() != null && !location.getGeoCoordinate().equals("") && location.getGeoCoordinate().contains(","));
	}
	
	public void getLocationGeoCoordinates(){
		// The flag is set even when parsing failed, so each instance tries to parse only once.
		if(!geoCoordinatesLoaded){
			this.captureGeoCoordinatesFromLocation();
			geoCoordinatesLoaded = true;
		}
	}

	public Double getLocationLatitude(){
		this.getLocationGeoCoordinates();
		return latitude;
	}
	
	public Double getLocationLongitude(){
		this.getLocationGeoCoordinates();
		return longitude;
	}

	
}
