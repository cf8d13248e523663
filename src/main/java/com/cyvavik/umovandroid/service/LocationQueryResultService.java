/*
 * Keeps one list of location query results in a static field shared by all instances.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.LocationQueryResult;

import java.util.ArrayList;
import java.util.List;

public class LocationQueryResultService {

    public static List<LocationQueryResult> locationQueryResults;

    public List<LocationQueryResult> retrieveLocationQueryResults() {
        // Replaced by an empty list when read while null, so callers never get null, even after
        // setLocationQueryResults(null).
        if (locationQueryResults == null) {
            locationQueryResults = new ArrayList<>();
        }
        return locationQueryResults;
    }

    public void setLocationQueryResults(List<LocationQueryResult> locationQueryResults) {
        LocationQueryResultService.locationQueryResults = locationQueryResults;
    }
}
