package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.service.LocationQueryResultService;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations that answer a new-task location search (stat 20,
 * ExtractionManager.KEY_LOCATION_QUERY_RESULT): location id, description, address, details,
 * observation. Each answer replaces the results of the previous search, also when it has none.
 */
public class LocationQueryResultExtractor extends EntityExtractor {

    private final List<LocationQueryResult> results = new ArrayList<>();

    @Override
    public void onExtractBegin() {
        new LocationQueryResultService().setLocationQueryResults(results);
    }

    @Override
    public void extractRecord(RecordData record) {
        LocationQueryResult result = new LocationQueryResult();
        result.setLocationId(record.getNextLong());
        result.setDescription(record.getNextString());
        result.setLocationAddress(record.getNextString());
        result.setLocationDetails(record.getNextString());
        result.setObservation(record.getNextString());
        results.add(result);
    }
}
