/*
 * Checks the four coordinates, then applies the haversine formula on a sphere of radius 6371 km
 * and can scale the result to miles. Callers must handle null for bad input.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate;

/**
 * Great-circle (haversine) distance between two geographic coordinates, in kilometres or miles.
 */
public class GeoCoordinateCalculator {

	public static final double EARTH_RADIUS_IN_KILOMETERS = 6371.0;
	public static final double MILES_PER_KILOMETER = 0.621371192;

	/**
	 * Returns null when a coordinate is not a number or lies outside the valid range (latitude
	 * -90..90, longitude -180..180).
	 */
	public Double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2, boolean convertToMiles) {
		// Bounds are inclusive, so the poles and the 180th meridian pass.
		if (!isValidLatitude(latitude1) || !isValidLatitude(latitude2)
				|| !isValidLongitude(longitude1) || !isValidLongitude(longitude2)) {
			return null;
		}

		// For example, from (0,0) to (0,1) deltaLongitude is about 0.017453 rad, a is about
		// 7.6e-5, and c comes back to 0.017453 rad, giving about 111.19 km, or about 69.09 miles.
		double deltaLatitude = Math.toRadians(latitude2 - latitude1);
		double deltaLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
				+ Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
				* Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
		// atan2 keeps c accurate even when a comes close to 1 for nearly opposite points.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double distance = EARTH_RADIUS_IN_KILOMETERS * c;

		return convertToMiles ? distance * MILES_PER_KILOMETER : distance;
	}

	private boolean isValidLatitude(double latitude) {
		return !Double.isNaN(latitude) && latitude >= -90 && latitude <= 90;
	}

	private boolean isValidLongitude(double longitude) {
		return !Double.isNaN(longitude) && longitude >= -180 && longitude <= 180;
	}
}
