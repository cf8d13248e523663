/*
 * Builds the confirmation record for a task being created at a location and keeps it in one static
 * field, so every instance of this service reads and replaces the same object. The location
 * variant copies the location id, dates and observation, the current sync counter and the optional
 * task type's central id, then maps filter fields by id. The activities variant runs that first
 * and then adds an '@'-joined list of activity ids to the object it just stored.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.NewTaskConfirmation;
import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.List;

public class NewTaskConfirmationService extends Service {

    /**
     * Static, so it is shared by all instances of the service, and each
     * setNewTaskConfirmationForLocation call replaces it.
     */
    public static NewTaskConfirmation newTaskConfirmation;

    public NewTaskConfirmationService(Context context) {
        super(context);
    }

    public NewTaskConfirmation getNewTaskConfirmation() {
        return newTaskConfirmation;
    }

    public void setNewTaskConfirmation(NewTaskConfirmation newTaskConfirmation) {
        NewTaskConfirmationService.newTaskConfirmation = newTaskConfirmation;
    }

    public void setNewTaskConfirmationForLocation(LocationQueryResult currentCreatingTaskLocationQueryResult, TaskType taskType) {
        NewTaskConfirmation newTaskConfirmation = new NewTaskConfirmation();
        // Stored before being filled, so the shared field already holds the new object if a later
        // step throws partway through.
        NewTaskConfirmationService.newTaskConfirmation = newTaskConfirmation;
        newTaskConfirmation.setLocationId(currentCreatingTaskLocationQueryResult.getLocationId());
        newTaskConfirmation.setStartDate(currentCreatingTaskLocationQueryResult.getStartDate());
        newTaskConfirmation.setEndDate(currentCreatingTaskLocationQueryResult.getEndDate());
        newTaskConfirmation.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
        newTaskConfirmation.setObservation(currentCreatingTaskLocationQueryResult.getObservation());
        if (taskType != null) {
            newTaskConfirmation.setTaskTypeId(taskType.getCentralId());
        }

        // Only field ids 15, 16 and 17 are copied, into filters 1 to 3; other ids are ignored, and
        // a repeated id keeps the last value seen.
        for (TaskField taskField : currentCreatingTaskLocationQueryResult.getFilters()) {
            switch (taskField.getFieldId()) {
                case 15:
                    newTaskConfirmation.setFilter1(taskField.getValue());
                    break;
                case 16:
                    newTaskConfirmation.setFilter2(taskField.getValue());
                    break;
                case 17:
                    newTaskConfirmation.setFilter3(taskField.getValue());
                    break;
            }
        }
    }

    public void setNewTaskConfirmationForLocationUsingActivities(LocationQueryResult currentCreatingTaskLocationQueryResult, List<EnabledActivity> activities, TaskType taskType) {
        // Must run first: it creates the object in the shared field that the activities list is
        // then written into.
        setNewTaskConfirmationForLocation(currentCreatingTaskLocationQueryResult, taskType);
        StringBuilder activitiesList = new StringBuilder();
        // A null or empty list gives an empty string; for ids 4, 7 and 9 the loop yields "4@7@9",
        // with no trailing separator.
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                activitiesList.append(activities.get(i).getId());
                if (i < (activities.size() - 1)) {
                    activitiesList.append('@');
                }
            }
        }

        newTaskConfirmation.setActivitiesList(activitiesList.toString());
    }
}
