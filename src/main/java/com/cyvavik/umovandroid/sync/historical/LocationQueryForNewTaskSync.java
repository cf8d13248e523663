/*
 * Emits at most one CONSULTALOCALNOVATAREFA record, built from the pending location query for a
 * new task, and nothing when the service returns no query.
 */
package com.cyvavik.umovandroid.sync.historical;

import com.cyvavik.umovandroid.model.LocationQueryForNewTask;
import com.cyvavik.umovandroid.service.LocationQueryForNewTaskService;

public class LocationQueryForNewTaskSync extends EntityHistoricalDataGenerator {

    private static final String locationQueryForNewTask = "CONSULTALOCALNOVATAREFA";

    public final LocationQueryForNewTaskService locationQueryForNewTaskService;

    /**
     * Unlike the other generators it takes no context, and its service is built without one.
     */
    public LocationQueryForNewTaskSync(StringBuilder stringBuilder) {
        super(locationQueryForNewTask, stringBuilder);
        locationQueryForNewTaskService = new LocationQueryForNewTaskService();
    }

    @Override
    public void generateRecordsData() {

        LocationQueryForNewTask locationQueryForNewTask = locationQueryForNewTaskService.retrieveLocationQueryForNewTask();

        // A null query produces no record at all, so the section then carries no record line.
        if(locationQueryForNewTask != null) {
            HistoricalRecord record = new HistoricalRecord();

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(
                    locationQueryForNewTask.getLocalDescription());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(
                    locationQueryForNewTask.getLocalDescription());

            // The search mode must be non-null; its code is sent as the last field.
            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(
                    locationQueryForNewTask.getSearchMode().getCode());

            addRecord(record);
        }

    }
}
