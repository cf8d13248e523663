/*
 * Applies location type records from a sync batch to the location type store. onExtractBegin loads
 * the stored ids. Each record carries an id, a description and a delete flag. Flagged records are
 * queued for deletion through the base class; the others are created or updated by id.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LocationTypeService;

import java.util.HashSet;

public class LocationTypeExtractor extends EntityExtractor {
    private LocationTypeService locationTypeService;
    /**
     * Stored ids from onExtractBegin; null before it runs, and it grows as types are created.
     */
    private HashSet<Long> ids;

    public LocationTypeExtractor(Context context) {
        locationTypeService = new LocationTypeService(context);
    }

    @Override
    public void onExtractBegin() {
        ids = locationTypeService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        LocationType locationType = new LocationType();

        locationType.setId(recordData.getNextLong());
        locationType.setDescription(recordData.getNextString());
        // The flag is the last column, so the id is already set when a flagged record is queued.
        boolean isMarkedForDelete = recordData.getNextBooleanAs1Or0();

        if (isMarkedForDelete) {
            super.addIdToBeDeleted(locationType.getId());
            return;
        }

        createOrUpdate(locationType);
    }

    @Override
    public CrudService getService() {
        return locationTypeService;
    }

    /**
     * New ids are added to the set; for example, an unseen id 5 is created by its first record and
     * updated by a second record in the same batch.
     */
    private void createOrUpdate(LocationType locationType) {
        if (ids.contains(locationType.getId())) {
            locationTypeService.update(locationType);
        } else {
            ids.add(locationType.getId());
            locationTypeService.create(locationType);
        }
    }
}
