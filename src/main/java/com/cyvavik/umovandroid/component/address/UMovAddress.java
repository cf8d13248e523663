/*
 * Holds the parts of a postal address as strings and turns them into one display line. It is
 * filled through setters, from a Geocoder Address through the second constructor, or by Gson from
 * the field's stored JSON. toString joins the non-blank parts through append.
 */
package com.cyvavik.umovandroid.component.address;

import android.location.Address;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An address of an address field. The field keeps it as Gson JSON in its answer and shows
 * toString() as its text; it travels between screens as a Serializable extra.
 */
public class UMovAddress implements Serializable {

    private String street;
    private String streetNumber;
    private String complement;
    private String neighborhood;
    private String zipCode;
    private String city;
    private String state;
    private String country;
    private String geocoordinate;

    /**
     * Leaves every part null, for filling through setters or by deserialization.
     */
    public UMovAddress() {
    }

    /**
     * Takes the parts of an address found by the Geocoder; the geocoordinate is "latitude,longitude".
     */
    public UMovAddress(Address address) {
        street = address.getThoroughfare();
        streetNumber = address.getSubThoroughfare();
        // The Geocoder result has no complement, so it starts empty and toString skips it.
        complement = "";
        neighborhood = address.getSubLocality();
        zipCode = address.getPostalCode();
        // City falls back to the sub-admin area when the locality is null or empty.
        city = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
        state = address.getAdminArea();
        country = address.getCountryName();
        // Without both coordinates the geocoordinate stays null; e.g. latitude 10.5 and longitude
        // -20.25 give "10.5,-20.25".
        if (address.hasLatitude() && address.hasLongitude()) {
            geocoordinate = address.getLatitude() + "," + address.getLongitude();
        }
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGeocoordinate() {
        return geocoordinate;
    }

    public void setGeocoordinate(String geocoordinate) {
        this.geocoordinate = geocoordinate;
    }

    /**
     * The display text: "street, number, complement - neighborhood - city - state - zip code - country",
     * leaving out the empty parts.
     */
    @Override
    public String toString() {
        // Street, number and complement first form one part joined by ", ", which then counts as a
        // single part of the outer line; e.g. street "A", number "7", empty complement, null
        // neighborhood, city "C" and zip "Z" give "A, 7 - C - Z".
        StringBuilder streetLine = new StringBuilder();
        append(streetLine, street, ", ");
        append(streetLine, streetNumber, ", ");
        append(streetLine, complement, ", ");
        StringBuilder text = new StringBuilder();
        append(text, streetLine.toString(), " - ");
        append(text, neighborhood, " - ");
        append(text, city, " - ");
        append(text, state, " - ");
        append(text, zipCode, " - ");
        append(text, country, " - ");
        return text.toString();
    }

    /**
     * Null or blank parts are skipped and kept parts are trimmed; the separator goes only before a
     * part that follows another, so the text never starts or ends with one.
     */
    private static void append(StringBuilder builder, String part, String separator) {
        if (part == null || part.trim().isEmpty()) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part.trim());
    }
}
