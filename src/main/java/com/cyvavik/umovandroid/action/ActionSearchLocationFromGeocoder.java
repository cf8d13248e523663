/*
 * Reverse-geocodes the stored latitude and longitude with Android's Geocoder, asking for at most
 * one address and only writing it to the log. Nothing is placed on the action result, and any
 * exception is caught and logged.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;

public class ActionSearchLocationFromGeocoder extends LinkedAction {

    private double latitude;
    private double longitude;
    private String address;

    /**
     * Delegates to the address constructor with null, then sets the coordinates; doAction never
     * reads the address field.
     */
    public ActionSearchLocationFromGeocoder(Activity activity, double latitude, double longitude) {
        this(activity, null);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ActionSearchLocationFromGeocoder(Activity activity, String address) {
        super(activity, true);
        this.address = address;
    }

    @Override
    public void doAction() {
        try {
            Geocoder geoCoder = new Geocoder(getActivity());

            List<Address> matches = geoCoder.getFromLocation(latitude, longitude, 1);
            if (matches.size() > 0) {
                Log.i("TOSTRING: ", matches.get(0).toString());
                // Address lines beyond the last one present come back as null from getAddressLine
                // and are concatenated as text.
                Log.i("UMOVLOG", "Address: " + matches.get(0).getAddressLine(0) + matches.get(0).getAddressLine(1) + matches.get(0).getAddressLine(2) + matches.get(0).getAddressLine(3));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("UMOVLOG", "DEU EXCEPTION ! ");
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
