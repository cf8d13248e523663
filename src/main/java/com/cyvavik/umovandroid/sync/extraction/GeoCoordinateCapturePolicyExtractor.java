/*
 * Keeps the stored geo-coordinate capture policies in step with a sync batch. onExtractBegin first
 * loads every stored id into a set. For each record, extractRecord reads the day type, the start
 * and end time, the central id and a delete flag. A flagged record only queues its central id for
 * deletion through the base class; any other record is updated when the set holds its central id
 * and created otherwise. At the end the base class's end step runs first, and then the
 * ExtractionManager is told that policy records were received.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.GeoCoordinateCapturePolicy;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.GeoCoordinateCapturePolicyService;
import com.cyvavik.umovandroid.type.GeoCoordinateCapturePolicyDayOfWeekType;

import java.util.HashSet;

public class GeoCoordinateCapturePolicyExtractor extends EntityExtractor {
    private final GeoCoordinateCapturePolicyService geoCoordinateCapturePolicyService;
    /**
     * Stored ids loaded by onExtractBegin; the field stays null until then, so onExtractBegin must
     * run before extractRecord.
     */
    private HashSet<Long> ids;
    private final ExtractionManager extractionManager;

    public GeoCoordinateCapturePolicyExtractor(Context context, ExtractionManager extractionManager) {
        geoCoordinateCapturePolicyService = new GeoCoordinateCapturePolicyService(context);
        this.extractionManager = extractionManager;
    }

    @Override
    public void onExtractBegin() {
        ids = geoCoordinateCapturePolicyService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        final GeoCoordinateCapturePolicy geoCoordinateCapturePolicy = new GeoCoordinateCapturePolicy();
        geoCoordinateCapturePolicy.setGeoCoordinateCapturePolicyDayOfWeekType(GeoCoordinateCapturePolicyDayOfWeekType.parseByIdentifier(recordData.getNextInt()));
        geoCoordinateCapturePolicy.setStartTime(recordData.getNextString());
        geoCoordinateCapturePolicy.setEndTime(recordData.getNextString());
        geoCoordinateCapturePolicy.setCentralId(recordData.getNextLong());
        // The flag is the last of the five columns, so a record queued for deletion has still
        // consumed all of its values.
        final boolean isMarkedForDelete = recordData.getNextBooleanAs1Or0();
        if (isMarkedForDelete) {
            super.addIdToBeDeleted(geoCoordinateCapturePolicy.getCentralId());
            return;
        }
        createOrUpdate(geoCoordinateCapturePolicy);
    }

    @Override
    public CrudService getService() {
        return geoCoordinateCapturePolicyService;
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        extractionManager.setGeoCoordinateCapturePolicyRecordsReceived(true);
    }

    private void createOrUpdate(GeoCoordinateCapturePolicy gcc) {
        if (ids.contains(gcc.getCentralId())) {
            geoCoordinateCapturePolicyService.update(gcc);
        } else {
            geoCoordinateCapturePolicyService.create(gcc);
        }
    }
}
