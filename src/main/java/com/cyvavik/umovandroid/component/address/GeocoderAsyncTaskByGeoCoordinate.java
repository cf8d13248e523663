/*
 * Reverse-geocodes one latitude/longitude pair into a single UMovAddress on an AsyncTask
 * background thread.
 */
package com.cyvavik.umovandroid.component.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.List;

public class GeocoderAsyncTaskByGeoCoordinate extends AsyncTask<Double, Void, UMovAddress> {

    private final Geocoder geocoder;

    public GeocoderAsyncTaskByGeoCoordinate(Context context) {
        geocoder = new Geocoder(context);
    }

    public UMovAddress getAddress(Double[] coordinates)  {
        try {
            // Index 0 is latitude and index 1 is longitude. An empty result makes get(0) throw,
            // which, like any other failure, returns null.
            List<Address> addresses = geocoder.getFromLocation(coordinates[0], coordinates[1], 1);
            return new UMovAddress(addresses.get(0));
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public UMovAddress doInBackground(Double... coordinates) {
        return getAddress(coordinates);
    }

}
