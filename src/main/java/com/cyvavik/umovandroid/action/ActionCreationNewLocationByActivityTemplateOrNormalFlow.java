/*
 * Chooses how a new location gets created. If a CREATION_LOCAL template activity exists, it runs
 * that activity against a task from createFakeTaskWithFakeLocation. Otherwise it falls back to the
 * location editor or the create-new-task flow, based on the flag given at construction. A
 * DowntimeConstraint is attached to the action in the constructor.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

public class ActionCreationNewLocationByActivityTemplateOrNormalFlow extends LinkedAction {

    private final ActivityTaskService activityTaskService;
    private final Activity activity;
    private final boolean isAddNewLocationView;

    public ActionCreationNewLocationByActivityTemplateOrNormalFlow(Activity activity, boolean isAddNewLocationView) {
        super(activity);

        // The constraint is registered via addConstraint before any state is set; how it is
        // enforced lies with LinkedAction.
        addConstraint(new DowntimeConstraint(getActivity()));

        this.activity = activity;
        this.isAddNewLocationView = isAddNewLocationView;

        this.activityTaskService = new ActivityTaskService(activity);
    }

    @Override
    public void doAction() {
        ActivityTask creationLocalTemplate = activityTaskService.retrieveTemplateActivity(ActivityTaskStructuralFunctionType.CREATION_LOCAL);

        if (creationLocalTemplate != null) {
            TaskService taskService = new TaskService(getActivity());
            // The task must be set as current before ActionSelectActivityTask runs, since the
            // flows shown here read their context from TaskExecutionManager.
            TaskExecutionManager.getInstance().setCurrentTask(taskService.createFakeTaskWithFakeLocation());
            getResult().setNextAction(new ActionSelectActivityTask(getActivity(), creationLocalTemplate));
        } else {
            // The flag only matters when no template exists. It picks the location editor in
            // create mode, or ActionActivityCreateNewTask with CREATE_NEW_LOCATION and null for
            // the other two arguments.
            if (isAddNewLocationView) {
                getResult().setNextAction(ActionEditLocation.createActionForCreateLocation(getActivity(), true));
            } else {
                getResult().setNextAction(new ActionActivityCreateNewTask(activity, ActionActivityCreateNewTask.CREATE_NEW_LOCATION, null, null));
            }
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {

    }

}
