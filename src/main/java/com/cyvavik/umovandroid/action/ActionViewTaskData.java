package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import java.util.ArrayList;

/**
 * Shows the data of a task (its fields, its location's fields and their custom fields) from the
 * task options. The task becomes current, as the data screen reads it from TaskExecutionManager.
 */
public class ActionViewTaskData extends LinkedAction {

    private final Task task;
    private Task backupOfCurrentTask;

    public ActionViewTaskData(Activity activity, Task task) {
        super(activity, true);
        this.task = task;
    }

    @Override
    public void doAction() {
        TaskExecutionManager.getInstance().setCurrentTask(task);

        CustomFieldService customFieldService = new CustomFieldService(getActivity());
        Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
        intent.putExtra(ActivityTaskNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES, new ArrayList<>(customFieldService.getCustomFieldsLocationWithValues(false)));
        intent.putExtra(ActivityTaskNew.ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES, new ArrayList<>(customFieldService.getCustomFieldsTaskWithValues()));
        getResult().setIntent(intent);
    }

    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setCurrentTask(backupOfCurrentTask);
    }

    @Override
    public void saveStateForRestore() {
        backupOfCurrentTask = TaskExecutionManager.getInstance().getCurrentTask();
    }
}
