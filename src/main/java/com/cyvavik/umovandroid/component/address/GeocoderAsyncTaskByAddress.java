/*
 * Geocodes a free-text address into at most five UMovAddress candidates on an AsyncTask background
 * thread, using the platform Geocoder.
 */
package com.cyvavik.umovandroid.component.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class GeocoderAsyncTaskByAddress extends AsyncTask<String, Void, List<UMovAddress>> {

    private final Geocoder geocoder;

    public GeocoderAsyncTaskByAddress(Context context) {
        geocoder = new Geocoder(context);
    }

    private List<UMovAddress> getAddresses(String addressToFind) {

        try {

            // The second argument caps the number of results at 5.
            List<Address> addresses = geocoder.getFromLocationName(addressToFind, 5);

            if (addresses != null && !addresses.isEmpty()) {

                List<UMovAddress> uMovAddresses = new ArrayList<>(addresses.size());

                for (Address address : addresses) {
                    UMovAddress uMovAddress = new UMovAddress(address);
                    uMovAddresses.add(uMovAddress);
                }

                return uMovAddresses;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // null covers both no match and any geocoder failure, so callers must check for null as
        // well as for an empty list.
        return null;
    }

    @Override
    public List<UMovAddress> doInBackground(String... addressToFind) {
        // Only the first query string is geocoded; any others are ignored.
        return getAddresses(addressToFind[0]);
    }
}
