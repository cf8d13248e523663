/*
 * Filters the open items list down to items that have additional info. doAction first dismisses
 * the filter dialog, if one was set, then sets the task manager's show-items mode. It retrieves
 * the matching items for the current section and the current task's location, and passes the
 * result to the ItemsFragment on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;

public class ActionShowOnlyItemsWithAdditionalInfo extends LinkedAction {

    private ItemService itemService;
    private Dialog itemsFilterDialog;
    private ItemsFragment itemsFragment;

    public ActionShowOnlyItemsWithAdditionalInfo(Activity activity, ItemsFragment itemsFragment) {
        super(activity);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        itemService = new ItemService(getActivity());
        this.itemsFragment = itemsFragment;
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        closeItemsTagsDialog();
        // Records the filter mode in the shared TaskExecutionManager, so other code reading the
        // mode sees this filter as active.
        TaskExecutionManager.getInstance().setModeShowItems(5);
        final Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        final long locationId = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();

        loadResultFromOnlyItemsWithAdditionalInfoFilter(itemService.retrieveOnlyItemsWithAdditionalInfo(currentSection, locationId, TaskExecutionManager.getInstance()));
    }

    /**
     * Does nothing when setItemsFilterDialog was never called.
     */
    private void closeItemsTagsDialog() {
        if (itemsFilterDialog != null) {
            itemsFilterDialog.dismiss();
        }
    }

    /**
     * Posts the fragment update to the UI thread, so the fragment's views are updated there
     * whichever thread doAction runs on.
     */
    private void loadResultFromOnlyItemsWithAdditionalInfoFilter(final DataResult<Item> result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(result);
            }
        });
    }

    @Override
    public void undoAction() {
    }

    /**
     * Optional. It should be set before execution so that doAction can close the dialog.
     */
    public void setItemsFilterDialog(Dialog itemsFilterDialog) {
        this.itemsFilterDialog = itemsFilterDialog;
    }
}
