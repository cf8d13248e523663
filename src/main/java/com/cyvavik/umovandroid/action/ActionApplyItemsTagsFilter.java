/*
 * Applies the tag filter chosen in a dialog to the item list. The caller must set the dialog and
 * the selected tags through the setters before doAction runs. The tags are stored in the shared
 * TaskExecutionManager singleton. A non-empty set switches the show-items mode to 3 and loads the
 * matching items for the current task and section into the fragment. A null or empty set switches
 * the mode to 0 and queues ActionShowItems instead.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ItemService;

import java.util.Set;

/**
 * Aplica o filtro de tags selecionadas na lista de itens
 */
public class ActionApplyItemsTagsFilter extends LinkedAction {
    /**
     * Optional; when it was never set, closeItemsTagsDialog skips the dismiss.
     */
    private Dialog itemsFilterDialog;
    private Set<String> selectedItemsTags;
    private final ItemService itemService;
    private final ItemsFragment itemsFragment;

    public ActionApplyItemsTagsFilter(Activity activity, ItemsFragment itemsFragment) {
        super(activity);

        this.itemService = new ItemService(activity);
        this.itemsFragment = itemsFragment;
    }

    @Override
    public void doAction() {
        // The dialog is dismissed before any filtering, whatever the selection is.
        closeItemsTagsDialog();

        // The tags are stored even when null or empty, which clears any previous filter in the
        // manager.
        TaskExecutionManager.getInstance().setSelectedItemsTags(selectedItemsTags);

        if (this.selectedItemsTags != null && !this.selectedItemsTags.isEmpty()) {
            TaskExecutionManager.getInstance().setModeShowItems(3);

            Task task = TaskExecutionManager.getInstance().getCurrentTask();
            Section section = TaskExecutionManager.getInstance().getCurrentSection();

            // The query uses the current task and section held by the manager singleton, so these
            // must already be set by the surrounding flow.
            DataResult<Item> dataResult = itemService.retrieveByItemsTagsAndSectionId(selectedItemsTags, section, task, TaskExecutionManager.getInstance());
            loadResultFromItemsTagsFilter(dataResult);
        } else {
            TaskExecutionManager.getInstance().setModeShowItems(0);
            getResult().setNextAction(new ActionShowItems(getActivity()));
        }
    }

    private void closeItemsTagsDialog() {
        if (itemsFilterDialog != null) {
            itemsFilterDialog.dismiss();
        }
    }

    /**
     * Process itemDataResult after apply filters.
     *
     * @param itemDataResult ItemDataResult
     */
    private void loadResultFromItemsTagsFilter(final DataResult<Item> itemDataResult) {
        // runOnUiThread runs the fragment update immediately on the UI thread, or queues it there
        // when called from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemsFragment.loadResultFromItemsFilter(itemDataResult);
            }
        });
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

    public void setItemsFilterDialog(Dialog itemsFilterDialog) {
        this.itemsFilterDialog = itemsFilterDialog;
    }

    public void setSelectedItemsTags(Set<String> selectedItemsTags) {
        this.selectedItemsTags = selectedItemsTags;
    }
}
