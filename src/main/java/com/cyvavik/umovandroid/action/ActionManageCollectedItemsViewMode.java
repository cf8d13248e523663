/*
 * Switches the items screen between collected and not collected items for the current section.
 * Each run drops the selected item tags and closes a tags dialog if one was registered through the
 * setter. When the section calls for collected items and there is no fragment, the whole items
 * screen is reloaded. If a fragment is present, it gets a filtered list posted to the UI thread.
 * Otherwise the fragment's filter is cleared.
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
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;

public class ActionManageCollectedItemsViewMode extends LinkedAction {

    /**
     * Any viewMode other than VIEW_MODE_COLLECTED_ITEMS takes the not collected path.
     */
    public static final int VIEW_MODE_COLLECTED_ITEMS = 1;
    public static final int VIEW_MODE_NOT_COLLECTED_ITEMS = 2;
    private final ItemService itemService;
    private final ItemsFragment itemsFragment;
    /**
     * Stays null unless setItemsTagsDialog is called before the action runs.
     */
    private Dialog itemsTagsDialog;
    private final int viewMode;

    public ActionManageCollectedItemsViewMode(Activity activity, ItemsFragment itemsFragment, int viewMode) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        itemService = new ItemService(getActivity());
        this.itemsFragment = itemsFragment;
        this.viewMode = viewMode;

    }

    @Override
    public void doAction() {

        TaskExecutionManager.getInstance().setSelectedItemsTags(null);

        closeItemsTagsDialog();

        boolean mustShowCollectedItems = mustShowCollectedItems(TaskExecutionManager.getInstance().getCurrentSection());

        if (mustShowCollectedItems) {
            if (mustReloadActivityItemsMD()) {
                getResult().setNextAction(new ActionShowItems(getActivity()));
            } else {
                showItemsFromFilterByCollectedOrNotCollected();
            }
        } else if (mustReloadActivityItemsMD()) {
            // Without a fragment the items screen is reloaded, which lists all items.
            getResult().setNextAction(new ActionShowItems(getActivity()));
        } else {
            loadAllItemsAfterCancelLastCollectedItem();
        }

    }


    private void closeItemsTagsDialog() {
        if (itemsTagsDialog != null) {
            itemsTagsDialog.dismiss();
        }
    }

    /**
     * A null fragment is the signal that the items screen must be rebuilt instead of updated in
     * place.
     */
    private boolean mustReloadActivityItemsMD() {
        return itemsFragment == null;
    }


    /**
     * Needs a non-null itemsFragment, since the result is handed to it. Example: viewMode 1 sets
     * show mode 2 and lists the section's items that have field history at the current task's
     * location. viewMode 2 sets show mode 4 and lists the section's items not collected.
     */
    public void showItemsFromFilterByCollectedOrNotCollected() {
        DataResult<Item> itemsResult;
        if (viewMode == VIEW_MODE_COLLECTED_ITEMS) {
            TaskExecutionManager.getInstance().setModeShowItems(2);
            itemsResult = itemService.retrieveFieldHistoricalItemsBySection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance().getCurrentTask().getLocation(), TaskExecutionManager.getInstance());
        } else {
            TaskExecutionManager.getInstance().setModeShowItems(4);
            itemsResult = itemService.getNotCollectedItems(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
        }
        loadResultFromCollectedItemsOrNotCollectedItems(itemsResult);
    }


    private void loadAllItemsAfterCancelLastCollectedItem() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.clearItemFilter();
            }
        });
    }

    public boolean mustShowCollectedItems(Section currentSection) {
        // True when the section's collected items mode is 2 or the shared task state already holds
        // field history for the section.
        return(currentSection.getCollectedItemsMode() == 2 ||
                FieldHistoricalService.thereAreHistoricalsFromSection(currentSection, TaskExecutionManager.getInstance()
        ));
    }


    public void setItemsTagsDialog(Dialog itemsTagsDialog) {
        this.itemsTagsDialog = itemsTagsDialog;
    }


    /**
     * The fragment call is posted to the UI thread, where fragment views may be changed.
     */
    public void loadResultFromCollectedItemsOrNotCollectedItems(final DataResult<Item> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(items);
            }
        });
    }


    @Override
    public void undoAction() {

    }


    @Override
    public void saveStateForRestore() {

    }

}
