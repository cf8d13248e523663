/*
 * Checks how a location joins its address parts into a full text and a shorter task-list text, and
 * how it reads latitude and longitude from one comma-separated geo coordinate string.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void theAddressLeavesOutEmptyPartsAndTheTaskListFormIsShorter() {
        Location location = new Location();
        location.setStreetType("Rua");
        location.setStreet("Alfa");
        location.setStreetNumber("10");
        location.setNeighborhood("Centro");
        location.setCity("Porto Alegre");
        location.setState("RS");
        location.setZipCode("90000-000");

        assertEquals("Rua Alfa, 10 - Centro - Porto Alegre - RS - 90000-000", location.getFormattedAddress());
        // The task-list form stops after the city and drops the state and zip code.
        assertEquals("Rua Alfa, 10 - Centro - Porto Alegre", location.getFormattedAddressToShowAtTaskList());
        // A location with no parts set gives an empty string, not a run of separators.
        assertEquals("", new Location().getFormattedAddress());
    }

    @Test
    public void coordinatesAreReadFromTheGeoCoordinateOrAreNull() {
        Location location = new Location();
        location.setGeoCoordinate("-30.1, -51.2");
        assertEquals(-30.1, location.getLatitude(), 0.0);
        assertEquals(-51.2, location.getLongitude(), 0.0);

        // With no comma there is no latitude; below, parts that are not numbers give no longitude.
        location.setGeoCoordinate("-30.1");
        assertNull(location.getLatitude());
        location.setGeoCoordinate("a,b");
        assertNull(location.getLongitude());
    }
}
