/*
 * Checks how UMovAddress is built from an Android Address and how it prints. toString joins the
 * street and number with a comma and the remaining parts with " - ", skipping parts that are empty
 * or unset. The geocoordinate is the latitude and the longitude joined by a comma. A Gson round
 * trip shows that the printed text survives serialisation and that an unset coordinate stays null.
 */
package com.cyvavik.umovandroid.component.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UMovAddressTest {

    @Test
    public void aGeocoderAddressGivesTheFieldsTextAndCoordinate() {
        Address found = new Address(new Locale("pt", "BR"));
        found.setThoroughfare("Rua A");
        found.setSubThoroughfare("10");
        found.setSubLocality("Centro");
        found.setLocality("Porto Alegre");
        found.setAdminArea("RS");
        found.setPostalCode("90000-000");
        found.setCountryName("Brasil");
        found.setLatitude(-30.03);
        found.setLongitude(-51.23);

        UMovAddress address = new UMovAddress(found);

        // Trace: Rua A and 10 give "Rua A, 10", followed in order by district, city, state, the
        // postal code with its hyphen, and country.
        assertEquals("Rua A, 10 - Centro - Porto Alegre - RS - 90000-000 - Brasil", address.toString());
        assertEquals("-30.03,-51.23", address.getGeocoordinate());
    }

    @Test
    public void emptyPartsAreLeftOutAndTheJsonRoundTrips() {
        UMovAddress address = new UMovAddress();
        address.setStreet("Rua B");
        // An empty complement is skipped just like one that was never set, so only the street and
        // city remain.
        address.setComplement("");
        address.setCity("Canoas");

        assertEquals("Rua B - Canoas", address.toString());
        UMovAddress read = new Gson().fromJson(new Gson().toJson(address), UMovAddress.class);
        assertEquals("Rua B - Canoas", read.toString());
        // No latitude or longitude was ever set, so the coordinate stays null after the round
        // trip.
        assertNull(read.getGeocoordinate());
    }
}
