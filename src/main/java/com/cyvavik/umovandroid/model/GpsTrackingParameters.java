/*
 * Holds the intervals and thresholds for GPS capture and decides from them whether tracking is
 * switched on. Which interval counts depends on the Play Service flag: with it set, only the time
 * interval matters; without it, the distance interval can also turn tracking on.
 */
package com.cyvavik.umovandroid.model;

public class GpsTrackingParameters {

	public boolean gpsTrackingUsesGooglePlayService; //Indicates if it uses the Google Play Service
	public int gpsTimeInterval;
	public int gpsDistanceInterval; //Only matters when gpsTrackingUsesGooglePlayService is false
	public int gpsMinimalDistanceBetweenTwoCoordinates;
	public int gpsCaptureAccuracy;
	public int gpsMinimalCoordinatePrecision;
	
	public int getGpsCaptureAccuracy() {
		return gpsCaptureAccuracy;
	}
	
	public int getGpsDistanceInterval() {
		return gpsDistanceInterval;
	}
	
	public int getGpsMinimalCoordinatePrecision() {
		return gpsMinimalCoordinatePrecision;
	}
	
	public int getGpsMinimalDistanceBetweenTwoCoordinates() {
		return gpsMinimalDistanceBetweenTwoCoordinates;
	}
	
	public int getGpsTimeInterval() {
		return gpsTimeInterval;
	}

	public boolean isGpsTrackingUsesGooglePlayService() {
		return gpsTrackingUsesGooglePlayService;
	}
	
	public void setGpsCaptureAccuracy(int gpsAccuracy) {
		this.gpsCaptureAccuracy = gpsAccuracy;
	}

	public void setGpsDistanceInterval(int gpsTrackingDistanceInterval) {
		this.gpsDistanceInterval = gpsTrackingDistanceInterval;
	}
	
	public void setGpsMinimalCoordinatePrecision(int gpsMinimalPrecision) {
		this.gpsMinimalCoordinatePrecision = gpsMinimalPrecision;
	}
	
	public void setGpsMinimalDistanceBetweenTwoCoordinates(int gpsMinimalDistance) {
		this.gpsMinimalDistanceBetweenTwoCoordinates = gpsMinimalDistance;
	}
	
	public void setGpsTimeInterval(int gpsTrackingTimeInterval) {
		this.gpsTimeInterval = gpsTrackingTimeInterval;
	}

	public void setGpsTrackingUsesGooglePlayService(
			boolean gpsTrackingUsesGooglePlayService) {
		this.gpsTrackingUsesGooglePlayService = gpsTrackingUsesGooglePlayService;
	}
	
	/**
	 * With the Play Service flag set, only a positive time interval turns tracking on; otherwise a
	 * positive time or a positive distance interval does. For example time 0 and distance 50 give
	 * true without the flag and false with it.
	 */
	public boolean thereIsGpsTrackingActivated(){
		if (isGpsTrackingUsesGooglePlayService()){
			return gpsTimeInterval > 0;
		}
		else{
			return gpsTimeInterval > 0 || gpsDistanceInterval > 0;
		}
	}
}
