/*
 * Rebuilds the location field table on each sync. onExtractBegin deletes every stored
 * LocationField, and extractRecord then creates one row per record with no id check and no delete
 * flag.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LocationFieldService;

public class LocationFieldExtractor extends EntityExtractor {
    private final LocationFieldService locationFieldService;

    public LocationFieldExtractor(Context context) {
        locationFieldService = new LocationFieldService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        LocationField locationField = new LocationField();
        locationField.setFieldId(recordData.getNextInt());
        locationField.setShowOnView(recordData.getNextBooleanAs1Or0());
        // A discarded column between the view and edit flags.
        recordData.skip();
        locationField.setShowOnEdit(recordData.getNextBooleanAs1Or0());
        locationField.setMandatory(recordData.getNextBooleanAs1Or0());
        locationField.setValue(recordData.getNextString());
        locationField.setExhibitionIndex(recordData.getNextInt());
        // The last column is consumed as well without being stored.
        recordData.skip();

        locationFieldService.create(locationField);
    }

    @Override
    public CrudService getService() {
        return locationFieldService;
    }

    @Override
    public void onExtractBegin() {
        // Because the table is emptied before any record is read, a batch with no records leaves
        // no location fields stored.
        locationFieldService.deleteAll();
    }
}
