/*
 * Holds one LocationQueryForNewTask in a static field, so every instance reads and replaces the
 * same value. It is null until first set.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.LocationQueryForNewTask;

public class LocationQueryForNewTaskService {

    public static LocationQueryForNewTask locationQueryForNewTask;

    public LocationQueryForNewTask retrieveLocationQueryForNewTask() {
        return locationQueryForNewTask;
    }

    public void setLocationQueryForNewTask(LocationQueryForNewTask locationQueryForNewTask) {
        LocationQueryForNewTaskService.locationQueryForNewTask = locationQueryForNewTask;
    }
}
