/*
 * Checks the distance between two latitude/longitude pairs in kilometres or miles, and that
 * invalid coordinates give null.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GeoCoordinateCalculatorTest {

	private final GeoCoordinateCalculator calculator = new GeoCoordinateCalculator();

	@Test
	public void oneDegreeOfLatitudeIsAbout111Kilometres() {
		// One degree of arc on a 6371 km earth radius is 6371 * pi / 180, about 111.19 km.
		assertEquals(111.19, calculator.calculateDistance(0, 0, 1, 0, false), 0.01);
	}

	@Test
	public void distanceIsConvertedToMiles() {
		// Porto Alegre to Sao Paulo
		double km = calculator.calculateDistance(-30.0346, -51.2177, -23.5505, -46.6333, false);
		double miles = calculator.calculateDistance(-30.0346, -51.2177, -23.5505, -46.6333, true);
		assertEquals(852, km, 5);
		// The miles flag scales the kilometre result by 0.621371192.
		assertEquals(km * 0.621371192, miles, 0.001);
	}

	@Test
	public void coordinatesOutOfRangeGiveNoDistance() {
		// A latitude above 90 and a NaN longitude each give null instead of a number.
		assertNull(calculator.calculateDistance(91, 0, 0, 0, false));
		assertNull(calculator.calculateDistance(0, 0, 0, Double.NaN, false));
	}
}
