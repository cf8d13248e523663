/*
 * Adds location-item links from a sync batch. onExtractBegin loads the stored ids. Each record
 * starts with a delete flag and a central id. Flagged records are queued for deletion through the
 * base class; unflagged records whose id is not stored become new links, and stored ones are left
 * as they are.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationItem;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LocationItemService;

import java.util.HashSet;

public class LocationItemExtractor extends EntityExtractor {
    private LocationItemService locationItemService;
    private HashSet<Long> ids;

    public LocationItemExtractor(Context context) {
        locationItemService = new LocationItemService(context);
    }

    @Override
    public void onExtractBegin() {
        ids = locationItemService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        boolean isMarkedForDelete = recordData.getNextBooleanAs1Or0();

        // The id is read before the flag is checked because both branches need it.
        long centralId = recordData.getNextLong();

        if (isMarkedForDelete) {
            super.addIdToBeDeleted(centralId);
            return;
        }

        // Stored ids are never updated here, and for them the location and item id columns are not
        // even read.
        if (!ids.contains(centralId)) {
            LocationItem locationItem = new LocationItem();
            locationItem.setId(centralId);
            locationItem.setLocationId(recordData.getNextLong());
            locationItem.setItemId(recordData.getNextLong());
            locationItemService.create(locationItem);
        }
    }

    @Override
    public CrudService getService() {
        return locationItemService;
    }
}
