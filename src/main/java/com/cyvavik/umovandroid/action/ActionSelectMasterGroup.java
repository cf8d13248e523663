/*
 * Switches the shared TaskExecutionManager to a new master group, records its position and clears
 * the current item group, then chains ActionShowItems. saveStateForRestore captures the previous
 * group and index so that undoAction can put them back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;

/**
 * Makes a master group current, picked from the group list or with the prior/next buttons of the
 * items screen, and shows the items screen again for it. The group's own item group is chosen
 * again when the group is executed there.
 */
public class ActionSelectMasterGroup extends LinkedAction {

    /**
     * Stored as-is as the index of the last selected master group; it is not checked against any
     * range here.
     */
    private final int position;
    private final MasterGroup masterGroup;
    /**
     * Only forwarded to ActionShowItems; this action does not read it otherwise.
     */
    private final boolean actionFromMasterGroupNavigation;

    private MasterGroup backupOfMasterGroup;
    private int backupOfMasterGroupIndex;

    public ActionSelectMasterGroup(Activity activity, int position, MasterGroup masterGroup, boolean actionFromMasterGroupNavigation) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.position = position;
        this.masterGroup = masterGroup;
        this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;
    }

    @Override
    public void doAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        taskExecutionManager.setCurrentMasterGroup(masterGroup);
        taskExecutionManager.setIndexOfLastSelectedMasterGroup(position);
        // Without this, the previous group's item group would stay current for the new master
        // group.
        taskExecutionManager.setCurrentItemGroup(null);

        ActionShowItems actionShowItems = new ActionShowItems(getActivity());
        actionShowItems.setActionFromMasterGroupNavigation(actionFromMasterGroupNavigation);
        getResult().setNextAction(actionShowItems);
    }

    @Override
    public void undoAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        taskExecutionManager.setCurrentMasterGroup(backupOfMasterGroup);
        // The current item group is not restored, so after an undo it stays null.
        taskExecutionManager.setIndexOfLastSelectedMasterGroup(backupOfMasterGroupIndex);
    }

    @Override
    public void saveStateForRestore() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        backupOfMasterGroup = taskExecutionManager.getCurrentMasterGroup();
        // Must run before doAction replaces these values, or the backup holds the new group.
        backupOfMasterGroupIndex = taskExecutionManager.getIndexOfLastSelectedMasterGroup();
    }
}
