/*
 * Handles confirmation of a new task for a chosen location. It either opens a confirmation screen
 * listing the task types that can be created, or checks the input and moves the flow forward
 * directly. The direct path checks, in order, a missing mandatory task type, the start date
 * window, and the start and end order. The first failure becomes the result message. When all
 * checks pass, a missing start date is set to now. The flow then goes either to an
 * activities-selection screen or to ActionSendNewTaskConfirmation, depending on a system
 * parameter.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.EnabledActivityService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskTypeService;
import com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActionConfirmAddNewTask extends LinkedAction {

    private final LocationQueryResult locationQueryResult;
    private final boolean showConfirmMessage;
    private final boolean taskTypeIsMandatory;
    private final SystemParameters systemParameters;
    private final TaskType taskType;

    public ActionConfirmAddNewTask(Activity activity, LocationQueryResult locationQueryResult, boolean showConfirmMessage, TaskType taskType, boolean taskTypeIsMandatory) {
        super(activity, true);
        this.taskType = taskType;
        this.locationQueryResult = locationQueryResult;
        this.showConfirmMessage = showConfirmMessage;
        this.taskTypeIsMandatory = taskTypeIsMandatory;
        // System parameters are read once here, so later changes are not seen by this action
        // instance.
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {
        if (showConfirmMessage) {
            Intent intent = new Intent(getActivity(), ActivityConfirmAddNewTaskNew.class);
            intent.putExtra("com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_LOCATION_DETAIL", locationQueryResult);

            // The cast relies on retrieveCanCreateTask returning an ArrayList; the list is put
            // into the intent as a Serializable extra.
            ArrayList<TaskType> taskTypes = (ArrayList<TaskType>) new TaskTypeService(getActivity()).retrieveCanCreateTask();
            intent.putExtra("com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew.ID_EXTRA_TASK_TYPES", taskTypes);

            getResult().setIntent(intent);
        } else {
            flowWithoutConfirmationMessage();
        }
    }

    private void flowWithoutConfirmationMessage() {

        // Only one message is set, for the first failing check. For example, a missing mandatory
        // type hides any date problem until it is fixed.
        if (taskTypeIsMandatory && taskType == null) {
            StringBuilder msg = new StringBuilder();
            msg.append(getActivity().getString(R.string.mandatoryFieldMessage)).append(" ");
            msg.append(LanguageService.getValue(getActivity(), "screen.task.type"));
            getResult().setMessage(msg.toString());
        } else if (locationQueryResult.getStartDate() != null && !isValidStartDate(locationQueryResult.getStartDate())) {
            getResult().setMessage(getActivity().getString(R.string.invalidStartDateOnCreateNewTask));
        } else if (systemParameters.isShowEndDateInCreateTask() && locationQueryResult.getStartDate() != null && locationQueryResult.getEndDate() != null && !isEndDateTimeValid(locationQueryResult.getStartDate().getTime(), locationQueryResult.getEndDate().getTime())) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.error.newtask.invaliddatehour"));
        } else {
            // Filling in the current time here means every later step receives a non-null start
            // date.
            if (locationQueryResult.getStartDate() == null) {
                locationQueryResult.setStartDate(Calendar.getInstance().getTime());
            }

            // For any other value of the activities source, the activities list is left to
            // ActionSendNewTaskConfirmation, which receives null in that slot.
            if (systemParameters.getActivitiesSourceForNewTasks() == 4) {
                Intent i = new Intent(getActivity(), ActivityNewTaskActivitiesNew.class);
                i.putExtra(ActivityNewTaskActivitiesNew.ID_EXTRA_ACTIVITIES, new EnabledActivityService(getActivity()).retrieveAll());
                i.putExtra(ActivityNewTaskActivitiesNew.ID_EXTRA_LOCATION, locationQueryResult);
                i.putExtra(ActivityNewTaskActivitiesNew.ID_EXTRA_TASK_TYPES, taskType);
                getResult().setIntent(i);
            } else {
                getResult().setNextAction(new ActionSendNewTaskConfirmation(getActivity(), locationQueryResult, null, taskType));
            }
        }
    }

    private boolean isEndDateTimeValid(long startDate, long endDate) {
        return startDate < endDate;
    }

    /**
     * Builds midnight of today. A start date at or after midnight, including any future date, is
     * valid. Earlier dates go through the day-distance check. For example, yesterday at 15:00 is
     * before midnight, so it is checked.
     */
    private boolean isValidStartDate(Date startDate) {
        Calendar currentDateNormalized = Calendar.getInstance();
        currentDateNormalized.set(Calendar.HOUR, 0);
        currentDateNormalized.set(Calendar.HOUR_OF_DAY, 0);
        currentDateNormalized.set(Calendar.MINUTE, 0);
        currentDateNormalized.set(Calendar.SECOND, 0);
        currentDateNormalized.set(Calendar.MILLISECOND, 0);

        if (currentDateNormalized.getTime().after(startDate)) {
            return startDateIsEqualsOrLessThan30Days(startDate);
        } else {
            return true;
        }
    }

    /**
     * Measures the absolute distance from now in whole days, truncating, and accepts up to 60. For
     * example, 60 days and 23 hours gives 60, which is accepted, while 61 days is rejected. The
     * catch makes any exception count as invalid.
     */
    private boolean startDateIsEqualsOrLessThan30Days(Date startDate) {
        long distanceInDays;
        try {
            long diff = Math.abs(startDate.getTime() - Calendar.getInstance().getTime().getTime());
            distanceInDays = diff / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return distanceInDays <= 60;
    }

    @Override
    public void saveStateForRestore() {
    }
}
