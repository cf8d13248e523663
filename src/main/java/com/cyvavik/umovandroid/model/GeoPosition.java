/*
 * Parses a "latitude,longitude" text into two nullable Double values and writes it back in the
 * same form, with no space after the comma. The position is valid only while both values are
 * non-null, and toString gives an empty string for an invalid one.
 */
package com.cyvavik.umovandroid.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoPosition{
	public Double latitude;
	public Double longitude;
	
	public GeoPosition(String coordinates) {
		setCoordinates(coordinates);
	}
	
	public Double getLatitute() {
		return latitude;
	}
	
	public Double getLongitude() {
		return longitude;
	}
	
	public boolean isValid() {
		return latitude != null && longitude != null;
	}
	
	public void setCoordinates(Double latitude, Double longitude){
		setLatitute(latitude);
		setLongitude(longitude);
	}
	
	public void setLatitute(Double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		return isValid()? latitude.toString() + "," + longitude.toString() : "";
	}
	
	public void setCoordinates(String coordinates) {
		// The whole text must be two signed decimals split by a comma and at most one space:
		// "-30.05, -51.2" sets both values, while "abc" or "1;2" clears them to null.
		Pattern p = Pattern.compile("(-?\\d+\\.?\\d*), ?(-?\\d+\\.?\\d*)");
		Matcher m;
		
		m = p.matcher(coordinates);
		if (m.matches()) {
			try{
				String latText = m.group(1);
				String lonText = m.group(2);
				setCoordinates(Double.valueOf(latText), Double.valueOf(lonText));
			}
			catch (NumberFormatException e) {
				setCoordinates(null, null);
			}
		}
		else{
			setCoordinates(null, null);
		}
	}
}
