/*
 * Handles a task picked in the navigation drawer. The constructor registers task/activity
 * availability and downtime constraints, and doAction chooses the follow-up action from the screen
 * type. Picking the task that is already current ends with no next action. Otherwise, on an
 * activity screen the task is selected directly, and elsewhere the running activity first goes
 * through suspend-or-cancel carrying the new task.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;

/**
 * Action to work with the task selected on the NavigationDrawer.
 */
public class ActionSelectTaskFromNavigationDrawer extends LinkedAction {

    private boolean isActivityScreen;
    private Task task;

    public ActionSelectTaskFromNavigationDrawer(Activity activity, Task task, boolean isActivityScreen ) {
        super(activity, false);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(getActivity()));
        this.task = task;
        this.isActivityScreen = isActivityScreen;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        // Assumes TaskExecutionManager holds a current task. The match is by id, so a different
        // Task object for the same task still counts as reselecting it.
        if (TaskExecutionManager.getInstance().getCurrentTask().getId() == task.getId()) {
            return; //If the current task is selected, do nothing
        }

        // On an activity screen, ActionSelectTask takes over with the flags false, false, true.
        // Other screens must first settle the current activity, so ActionSuspendOrCancelActivity
        // receives true and the target task.
        if(isActivityScreen){
            getResult().setNextAction(new ActionSelectTask(
                    getActivity(), task, false, false, true));
        }
        else{
            this.getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity(), true, task));
        }


    }
}
