/*
 * Selects a task. doAction loads the task with its location into TaskExecutionManager, then either
 * opens the task details screen with location and task custom fields or hands over to
 * ActionExecuteTask. The details screen is used only when the header-data system parameter is on,
 * setAllowShowTaskDetailsScreen hasn't turned it off, and the constructor asked for the activities
 * list. The constructors differ in which constraints they register; setActivityToExecute passes a
 * preselected activity on to ActionExecuteTask.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.CheckIfVersionIsSupportedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import java.io.Serializable;

public class ActionSelectTask extends LinkedAction {

    /**
     * Set to 1 by every constructor and passed unchanged to ActionExecuteTask.
     */
    public final int executionMode;
    private ActivityTask activityToExecute;
    private boolean allowShowTaskDetailsScreen = true;
    private final boolean showTaskActivitiesList;
    private final SystemParameters systemParameters;
    private final CustomFieldService customFieldService;
    private final Task task;

    public ActionSelectTask(Activity activity, Task task, boolean renewLocation, boolean timeIsOut) {
        // The last boolean is forwarded as addDefaultConstraints, and showTaskActivitiesList is
        // fixed at true.
        this(activity, task, renewLocation, true, timeIsOut);
    }

    public ActionSelectTask(Activity activity, Task task, boolean renewLocation, boolean showTaskActivitiesList, boolean addDefaultConstraints) {
        super(activity, true);
        if (addDefaultConstraints) {
            addConstraint(new CheckIfVersionIsSupportedConstraint());
            addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
            addConstraint(new DowntimeConstraint(getActivity()));
        }
        this.executionMode = 1;
        this.showTaskActivitiesList = showTaskActivitiesList;
        this.task = task;
        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        customFieldService = new CustomFieldService(activity);
        // renewLocation is used only as the result's finish-activity flag in this class.
        getResult().setFinishActivity(renewLocation);
    }

    public ActionSelectTask(Activity activity, Task task, boolean renewLocation, ActivityTask activityToSet) {
        // Calls the main constructor with defaults disabled, then adds the same three constraints,
        // with the availability constraint bound to activityToSet instead of null. It doesn't set
        // activityToExecute.
        this(activity, task, renewLocation, true, false);
        addConstraint(new CheckIfVersionIsSupportedConstraint());
        addConstraint(new TaskAndActivityAvailabilityConstraint(task, activityToSet));
        addConstraint(new DowntimeConstraint(getActivity()));
    }

    @Override
    public void saveStateForRestore() {
    }
    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {
        // As the task list does: what follows reads the current task and its location.
        TaskService taskService = new TaskService(getActivity());
        taskService.setTaskAndTaskTypeOnTaskExecutionManager(taskService.retrieveTaskWithLocal(task.getId()));
        boolean mustShowTaskDetailsScreen = mustShowTaskDetailsScreen();
        // For example, with the header parameter on and details allowed but showTaskActivitiesList
        // false, flowExecuteTask runs; the details screen needs all three conditions true.
        if (mustShowTaskDetailsScreen && showTaskActivitiesList) {
            flowViewTaskData();
        } else {
            flowExecuteTask();
        }
    }

    public void flowExecuteTask() {
        ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), executionMode, true);
        // activityToExecute is passed as is and stays null unless setActivityToExecute was called.
        actionExecuteTask.setActivityToExecute(activityToExecute);
        getResult().setNextAction(actionExecuteTask);
    }

    public void flowViewTaskData() {
        Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
        // Location fields are fetched with a false flag. Both lists are cast to Serializable to
        // travel as intent extras, so the returned lists must be serializable or the cast throws.
        intent.putExtra(ActivityTaskNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES, (Serializable) customFieldService.getCustomFieldsLocationWithValues(false));
        intent.putExtra(ActivityTaskNew.ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES, (Serializable) customFieldService.getCustomFieldsTaskWithValues());
        getResult().setIntent(intent);
    }

    public boolean mustShowTaskDetailsScreen() {
        boolean mustShowHeaderDataLocationAndTask = systemParameters.isShowHeaderDataLocationAndTask();
        return allowShowTaskDetailsScreen && mustShowHeaderDataLocationAndTask;
    }

    public void setActivityToExecute(ActivityTask activityToExecute) {
        this.activityToExecute = activityToExecute;
    }

    public void setAllowShowTaskDetailsScreen(boolean allowShowTaskDetailsScreen) {
        this.allowShowTaskDetailsScreen = allowShowTaskDetailsScreen;
    }
}
