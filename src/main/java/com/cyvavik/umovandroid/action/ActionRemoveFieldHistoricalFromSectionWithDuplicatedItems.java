/*
 * Cancels the item behind one field-historical entry, removes that entry from the dialog's list
 * adapter, and refreshes the items screen when the host is ActivityItems. When that removal
 * empties the list, it clears the current execution through FieldHistoricalService. In the same
 * case it chains a material-design flow action for ActivityItems hosts and dismisses the dialog.
 * The item and section it passes to ItemService are built from the ids stored on the entry, not
 * loaded from storage.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.adapter.AlertDialogListAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

public class ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems extends LinkedAction {

    private final ItemService itemService;

    private final FieldHistorical fieldHistorical;

    private final AlertDialogListAdapter alertDialogListAdapter;

    private final Dialog dialog;

    public ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems(Activity activity, FieldHistorical fieldHistorical, AlertDialogListAdapter alertDialogListAdapter, Dialog dialog) {
        super(activity, true);
        // Both constraints are registered with the base action here; this class does not check
        // them itself.
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.itemService = new ItemService(getActivity());
        this.fieldHistorical = fieldHistorical;
        this.alertDialogListAdapter = alertDialogListAdapter;
        this.dialog = dialog;
    }

    /**
     * Builds a bare Item holding only the item id and grouping-duplicate id from fieldHistorical;
     * no other Item fields are set before it reaches cancelItem.
     */
    private Item getItem(){
        Item item = new Item();
        item.setId(fieldHistorical.getItemId());
        item.setGroupingDuplicateItemId(fieldHistorical.getGroupingDuplicateItem());
        return item;
    }

    private Section getSection(){
        Section section = new Section();
        section.setId(fieldHistorical.getSectionId());
        return section;
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {
        this.itemService.cancelItem(getItem(), TaskExecutionManager.getInstance(), getSection());
        // Removal uses the list's own equality, so the entry must be the same object, or an equal
        // one, as the one the adapter holds.
        alertDialogListAdapter.getItems().remove(fieldHistorical);
        alertDialogListAdapter.notifyDataSetChanged();

        // The check guards lambdaRefreshItemsList, which casts getActivity() to ActivityItems
        // without checking.
        if(getActivity() instanceof ActivityItems) {
            getActivity().runOnUiThread(this::lambdaRefreshItemsList);
        }

        // An empty list means the last entry has just been removed, so the current item and
        // section are cleared and the screen flow moves on.
        if (alertDialogListAdapter.getItems().isEmpty()){
            Item currentItem = TaskExecutionManager.getInstance().getCurrentItem();
            Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
            FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
            fieldHistoricalService.clearExecutionAfterRemoveFieldHistorical(getActivity(), currentItem, currentSection, TaskExecutionManager.getInstance());

            if (getActivity() instanceof ActivityItems) {
                getResult().setNextAction(new ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(getActivity(), ((ActivityItems) getActivity()).getItemsFragment()));
            }
            // The dialog is optional; with null, only the adapter is updated and nothing is
            // dismissed.
            if(dialog != null){
                getActivity().runOnUiThread( this::lambdaDismissDialog );
            }
        }
    }

    /**
     * Lets code outside this class refresh the items screen (see doAction).
     */
    public static void runDeferred(ActionRemoveFieldHistoricalFromSectionWithDuplicatedItems action) {
        // The action's activity must be an ActivityItems, otherwise the cast in
        // lambdaRefreshItemsList throws ClassCastException.
        action.lambdaRefreshItemsList();
    }

    private void lambdaRefreshItemsList(){
        ActivityItems activityItems = (ActivityItems) getActivity();
        activityItems.refreshItemsList();
    }

    private void lambdaDismissDialog(){
        this.dialog.dismiss();
    }
}
