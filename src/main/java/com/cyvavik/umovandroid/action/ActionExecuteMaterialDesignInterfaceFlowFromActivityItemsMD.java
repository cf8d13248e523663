/*
 * Picks the next step on the items screen by the singleton's item display mode, after closing out
 * the combos of the current section. Mode 2 queues ActionManageCollectedItemsViewMode as the next
 * action; any other mode posts an ItemsViewRefresher to the UI thread. The constructor adds the
 * same availability and downtime constraints as the other item actions.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.VibraComboService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

/**
 * Marks the combos of the current section as completed and then either manages the collected
 * items view mode or refreshes the items screen.
 */
public class ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD extends LinkedAction {

    private final ItemsFragment sectionFragment;

    public ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(Activity activity, ItemsFragment sectionFragment) {
        super(activity, true);

        this.sectionFragment = sectionFragment;

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
    }


    @Override
    public void doAction() {
        // The hosting activity must be an ActivityItems; any other Activity makes this cast throw
        // ClassCastException.
        ActivityItems activityItems = (ActivityItems) getActivity();

        VibraComboService vibraComboService = new VibraComboService(getActivity());
        // Combos of the current master group's item groups are marked completed before the mode
        // check, so this happens in every mode.
        vibraComboService.setCombosAsCompleted(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance().getCurrentItemGroupsFromCurrentMasterGroup());

        if (TaskExecutionManager.getInstance().getModeShowItems() == 2) {
            ActionManageCollectedItemsViewMode actionManageCollectedItemsViewMode = new ActionManageCollectedItemsViewMode(getActivity(), sectionFragment, 1);
            getResult().setNextAction(actionManageCollectedItemsViewMode);
        } else {
            getActivity().runOnUiThread(new ItemsViewRefresher(activityItems));
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
