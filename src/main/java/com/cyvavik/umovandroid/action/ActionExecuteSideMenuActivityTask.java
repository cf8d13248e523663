/*
 * Starts an activity task from the side menu by switching the shared TaskExecutionManager into
 * side-menu mode with a fake current task, then handing off to ActionSelectActivityTask as the
 * next action. saveStateForRestore records the current task and the side-menu flag so that
 * undoAction can put both back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * Runs an activity task from the side menu. Such an activity belongs to no task, so a fake task
 * with a fake location becomes current (as when the context is restored) before the activity task
 * is selected.
 */
public class ActionExecuteSideMenuActivityTask extends LinkedAction {

    private final ActivityTask activityTask;
    /**
     * Filled only by saveStateForRestore; if undoAction runs without it, it sets a null current
     * task and a false flag.
     */
    private Task backupOfCurrentTask;
    private boolean backupOfExecutionFromSideMenuActivityTask;

    public ActionExecuteSideMenuActivityTask(Activity activity, ActivityTask activityTask) {
        super(activity, true);
        addConstraint(new DowntimeConstraint(getActivity()));
        this.activityTask = activityTask;
    }

    @Override
    public void doAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        taskExecutionManager.setExecutionFromSideMenuActivityTask(true);
        taskExecutionManager.setCurrentTask(new TaskService(getActivity()).createFakeTaskWithFakeLocation());
        // The activity task is not selected here; the chained action does that after the fake task
        // is current.
        getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityTask));
    }

    @Override
    public void undoAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        taskExecutionManager.setExecutionFromSideMenuActivityTask(backupOfExecutionFromSideMenuActivityTask);
        // Puts back whatever task was current before, which may be null.
        taskExecutionManager.setCurrentTask(backupOfCurrentTask);
    }

    @Override
    public void saveStateForRestore() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        backupOfCurrentTask = taskExecutionManager.getCurrentTask();
        backupOfExecutionFromSideMenuActivityTask = taskExecutionManager.isExecutionFromSideMenuActivityTask();
    }
}
