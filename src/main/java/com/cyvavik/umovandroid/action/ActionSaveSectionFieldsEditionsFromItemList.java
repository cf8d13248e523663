/*
 * Saves the values typed into the editable section fields shown on an item in the items list, then
 * runs the item through the automatic activity execution. doAction builds a component for each
 * non-null field (the edit-text field and the logic field), sets its answer and stores a field
 * historical for the item. It then hands those components to the shared TaskExecutionManager
 * before calling executeItem. The item's current field historicals are cloned first so they can be
 * recreated if execution is not ok. Afterwards it either shows the returned message with a
 * follow-up ActionExecuteItem, or refreshes the list row and adapter on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapter;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.AutomaticActivityExecutionService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionSaveSectionFieldsEditionsFromItemList extends LinkedAction {

    private final ItemsAdapter.ViewHolderItem viewHolderItem;
    private final ItemsAdapter itemsAdapter;
    private final Field editTextSectionFieldFromListItems;
    private final String editTextSectionFieldValueFromListItems;
    private final Field logicSectionFieldFromListItems;
    private final String logicSectionFieldValueFromListItems;
    /**
     * Passed to the edit-text component through setLastValueSettedByValueExpressions before its
     * answer is set; the logic counterpart below is used the same way.
     */
    private final String editTextComponentLastValueSettedByValueExpressions;
    private final String logicComponentLastValueSettedByValueExpressions;
    private final EditText editText;

    private final AutomaticActivityExecutionService automaticActivityExecutionService;

    /**
     * Not final: doAction replaces it with a fresh copy from ItemService after the historicals are
     * saved, so executeItem and the later callbacks work with the stored state of the item.
     */
    private Item item;
    private final ItemService itemService;

    // Backup of the current item's field historicals, restored when the execution fails.
    private final List<FieldHistorical> fieldHistoricalsBackup;
    /**
     * Singleton shared with the rest of the app; the current section, current components and
     * current historicals are all read from and written to it.
     */
    private final TaskExecutionManager taskExecutionManager;
    /**
     * Holds only the components built for non-null fields, and is set as the manager's current
     * components just before executeItem.
     */
    private final List<TTComponent> editableComponents;
    private final FieldHistoricalService fieldHistoricalService;

    /**
     * Only stores the arguments and creates the services; either field may be null, and a null
     * field is skipped when saving.
     */
    public ActionSaveSectionFieldsEditionsFromItemList(Activity activity, Item item, Field editTextSectionFieldFromListItems,
                                                       String editTextSectionFieldValueFromListItems, Field logicSectionFieldFromListItems,
                                                       String logicSectionFieldValueFromListItems, ItemsAdapter.ViewHolderItem viewHolderItem,
                                                       ItemsAdapter itemsAdapter, String editTextComponentLastValueSettedByValueExpressions,
                                                       String logicComponentLastValueSettedByValueExpressions, EditText editText) {
        super(activity);
        this.item = item;
        this.automaticActivityExecutionService = new AutomaticActivityExecutionService(getActivity());
        this.itemService = new ItemService(getActivity());
        this.editTextSectionFieldFromListItems = editTextSectionFieldFromListItems;
        this.editTextSectionFieldValueFromListItems = editTextSectionFieldValueFromListItems;
        this.logicSectionFieldFromListItems = logicSectionFieldFromListItems;
        this.logicSectionFieldValueFromListItems = logicSectionFieldValueFromListItems;
        this.viewHolderItem = viewHolderItem;
        this.itemsAdapter = itemsAdapter;
        this.fieldHistoricalService = new FieldHistoricalService(getActivity());
        this.taskExecutionManager = TaskExecutionManager.getInstance();
        this.fieldHistoricalsBackup = new ArrayList<>();
        this.editableComponents = new ArrayList<>();
        this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
        this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
        this.editText = editText;
    }

    @Override
    public void doAction() {
        // The keyboard is closed before any check, so it closes even when the save is refused.
        new UMovUtils(getActivity()).closeKeyboard(editText);

        // When the current section's execute-item mode is 1, a resource message is set and the
        // method returns before any backup or write happens.
        if (this.taskExecutionManager.getCurrentSection().getModeExecuteItem() == 1) {
            this.getResult().setMessage(getActivity().getString(R.string.denySaveFieldsOnItemScreenWhenItemsInsertModeIsOnlyBySearch));
            return;
        }

        TaskExecutionManager.getInstance().clearCurrentItemForExpression();
        // The backup must be taken before the two saves below, because those saves replace this
        // item's current historicals.
        doItemFieldHistoricalsBackup();
        this.saveFieldHistoricalFromItemsListSectionFields(this.item, this.editTextSectionFieldFromListItems, this.editTextSectionFieldValueFromListItems, this.editTextComponentLastValueSettedByValueExpressions);
        this.saveFieldHistoricalFromItemsListSectionFields(this.item, this.logicSectionFieldFromListItems, this.logicSectionFieldValueFromListItems, this.logicComponentLastValueSettedByValueExpressions);
        // Reloaded from storage so the item passed to executeItem reflects the historicals just
        // written.
        this.item = this.itemService.retrieveById(this.item.getId());
        this.taskExecutionManager.setCurrentComponents(this.editableComponents);
        // The service is told which fields came from the list row; either may be null.
        this.automaticActivityExecutionService.setEditTextSectionFieldFromListItems(this.editTextSectionFieldFromListItems);
        this.automaticActivityExecutionService.setLogicSectionFieldFromListItems(this.logicSectionFieldFromListItems);
        GeneralStatusMessageAndData generalStatusMessageAndData = this.automaticActivityExecutionService.executeItem(this.item, this.taskExecutionManager, true);

        // On success the manager drops the values still pending for this item; on failure the
        // cloned historicals are created again and re-registered.
        if (generalStatusMessageAndData.isOk()) {
            this.taskExecutionManager.removeSectionFieldValuesNotAppliedYetOnItemsList(item.getId());
        } else {
            doFieldHistoricalsRestore();
        }

        // A non-empty message takes precedence over the list refresh: showResult is not called,
        // and the callback queues ActionExecuteItem for the reloaded item in the current section
        // once the user responds.
        if (!TextUtils.isEmpty(generalStatusMessageAndData.getMessage())) {
            ActionMessage.ActionMessageCallback callback = confirmationResult -> getResult().setNextAction(new ActionExecuteItem(getActivity(), ActionSaveSectionFieldsEditionsFromItemList.this.item, TaskExecutionManager.getInstance().getCurrentSection()));
            getResult().setMessage(generalStatusMessageAndData.getMessage(), callback);
        } else {
            showResult(generalStatusMessageAndData.isOk());
        }
    }

    /**
     * Each backed-up historical is created in storage and registered again as current in the
     * manager; with an empty backup nothing happens.
     */
    private void doFieldHistoricalsRestore() {
        if (!fieldHistoricalsBackup.isEmpty()) {

            for (FieldHistorical fieldHistorical : fieldHistoricalsBackup) {
                this.fieldHistoricalService.create(fieldHistorical);
                this.fieldHistoricalService.addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
            }
        }
    }

    /**
     * Looks up the section's current historicals keyed by item id plus a grouping duplicate id;
     * only the entry for this item with duplicate id 0 is copied.
     */
    private void doItemFieldHistoricalsBackup() {
        Map<String, Map<Long, FieldHistorical>> currentFieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(taskExecutionManager.getCurrentSection().getId(), taskExecutionManager);

        if (currentFieldHistoricals != null && !currentFieldHistoricals.isEmpty()) {

            String itemIdKey = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), 0L);

            if (currentFieldHistoricals.containsKey(itemIdKey)) {
                Map<Long, FieldHistorical> fieldHistoricalsOnCurrentItem = currentFieldHistoricals.get(itemIdKey);

                for (Long key : fieldHistoricalsOnCurrentItem.keySet()) {
                    try {
                        // Cloned so that later changes to the live objects do not alter the
                        // backup; a failed clone just skips that historical after printing the
                        // stack trace.
                        FieldHistorical fieldHistorical = fieldHistoricalsOnCurrentItem.get(key).clone();
                        fieldHistoricalsBackup.add(fieldHistorical);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a component for the field, sets its answer and persists the historical for the item
     * in the current section, then keeps the component for executeItem. If setAnswer throws, the
     * error is logged and the historical is still saved with whatever answer the component holds.
     */
    private void saveFieldHistoricalFromItemsListSectionFields(Item item, Field field, String fieldValue, String componentLastValueSettedByValueExpressions) {
        if (field != null) {
            TTComponent component = ComponentsFactory.getInstance().makeComponent(field, getActivity(), taskExecutionManager);
            component.setLastValueSettedByValueExpressions(componentLastValueSettedByValueExpressions);

            try {
                component.setAnswer(fieldValue);
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }

            this.fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, taskExecutionManager.getCurrentSection(), taskExecutionManager);
            this.editableComponents.add(component);
        }
    }

    /**
     * Runs on the UI thread because it touches adapter views and the snackbar. The adapter is
     * notified whether or not execution was ok.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showResult(final boolean isOk) {
        getActivity().runOnUiThread(() -> {

            if (isOk) {
                // Only on success are the row's editable-field buttons switched through
                // manageEditableSectionFieldsButtons with false, followed by a snackbar if the
                // activity supports one.
                itemsAdapter.manageEditableSectionFieldsButtons(item, viewHolderItem, false);

                if (getActivity() instanceof TTActionBarActivity) {
                    ((TTActionBarActivity) getActivity()).createSnackBar(getActivity().getString(R.string.itemAddedSuccessfully), Snackbar.LENGTH_SHORT).show();
                }
            }

            itemsAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
