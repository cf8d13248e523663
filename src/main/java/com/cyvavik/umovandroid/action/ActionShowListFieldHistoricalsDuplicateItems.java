/*
 * Lists the earlier recorded duplicates of one item in the current section and activity
 * historical, and lets the user open one of them or add a new one. doAction queries the field
 * historicals for the item, builds a display string for each entry, and passes the list with a
 * callback to the result. Both callback paths create an ActionExecuteItem for the same item.
 * Selecting an entry also passes that entry's grouping id, so the chosen duplicate is the one that
 * is opened. saveStateForRestore puts the item back as the task manager's current item.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import java.util.List;

public class ActionShowListFieldHistoricalsDuplicateItems extends LinkedAction {

    /**
     * The item whose duplicates are listed. It is fixed at construction and is distinct from the
     * selected list entry passed to onSelectItem.
     */
    private final Item item;
    /**
     * Filled by doAction and then annotated in place by generateHistoricalsFormattedToString, so
     * that method must run after the query.
     */
    private List<FieldHistorical> historicalsDuplicateItems;
    private final FieldHistoricalService fieldHistoricalService;

    public ActionShowListFieldHistoricalsDuplicateItems(Activity activity, Item item) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        fieldHistoricalService = new FieldHistoricalService(activity);
        this.item = item;
    }

    @Override
    public void saveStateForRestore() {
        TaskExecutionManager.getInstance().setCurrentItem(item);
    }

    @Override
    public void doAction() {
        final ActivityHistorical currentActivityHistorical = getCurrentActivityHistorical();
        final Section currentSection = getCurrentSection();
        historicalsDuplicateItems = fieldHistoricalService
                .retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(currentActivityHistorical.getId(), currentSection.getId(), item.getId())
                .getQueryResult();
        generateHistoricalsFormattedToString();
        // The item description becomes the list title. The callback below handles the add and
        // select events.
        getResult().setList(historicalsDuplicateItems, item.getDescription(),true, createActionListCallback(),true, true);
    }

    private ActionList.ActionListCallback createActionListCallback() {
        return new ActionList.ActionListCallback() {
            @Override
            public void onAddItem() {
                // Adding runs a new execution of the item immediately, with no grouping id, so it
                // starts a fresh duplicate.
                new ActionExecuteItem(getActivity(), item, getCurrentSection()).execute();
            }

            @Override
            public void onSelectItem(Object item1) {
                // item1 is the chosen FieldHistorical entry, while item is still the outer Item
                // being executed. The grouping id ties the execution to that entry, and the action
                // is chained as the result's next action.
                ActionExecuteItem executeItem = new ActionExecuteItem(getActivity(), item, getCurrentSection());
                FieldHistorical fieldHistorical = (FieldHistorical) item1;
                executeItem.setGroupingDuplicatedItemId(fieldHistorical.getGroupingDuplicateItem());
                getResult().setNextAction(executeItem);
            }
        };
    }

    /**
     * For each entry, loads all field historicals of its grouping and builds text starting with
     * the item description. Only fields marked to show on the items list are added, as
     * "description answer - ". A newline goes before the first shown field only.
     */
    private void generateHistoricalsFormattedToString() {
        StringBuilder toStringDuplicateItemBuilder;
        boolean hasShownField;
        List<FieldHistorical> currentFieldHistoricals;
        for (FieldHistorical duplicateItem : historicalsDuplicateItems) {
            currentFieldHistoricals = getCurrentFieldHistoricals(duplicateItem);
            toStringDuplicateItemBuilder = new StringBuilder();
            toStringDuplicateItemBuilder.append(item.getDescription());
            hasShownField = false;
            for (FieldHistorical fieldHistorical : currentFieldHistoricals) {
                if (!fieldHistorical.isFieldShowAtItemsList()) {
                    continue;
                }
                if (!hasShownField) {
                    toStringDuplicateItemBuilder.append("\n");
                }
                toStringDuplicateItemBuilder.append(fieldHistorical.getFieldDescription());
                toStringDuplicateItemBuilder.append(" ");
                String formattedAnswer = fieldHistoricalService.getFormattedAnswer(fieldHistorical, getActivity());
                toStringDuplicateItemBuilder.append(formattedAnswer);
                toStringDuplicateItemBuilder.append(" - ");
                hasShownField = true;
            }
            if (hasShownField) {
                // Removes the dash of the final " - " separator. For example, "Bolt\nLength 5 - "
                // becomes "Bolt\nLength 5  ". When no field was shown, the text is just the
                // description.
                toStringDuplicateItemBuilder.deleteCharAt(toStringDuplicateItemBuilder.length() - 2);
            }
            duplicateItem.setToStringOfHistoricalsDuplicates(toStringDuplicateItemBuilder.toString());
        }
    }

    private List<FieldHistorical> getCurrentFieldHistoricals(FieldHistorical duplicateItem) {
        return fieldHistoricalService
                .retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(duplicateItem.getActivityHistoricalId(),
                        duplicateItem.getSectionId(), duplicateItem.getItemId(), duplicateItem.getGroupingDuplicateItem())
                .getQueryResult();
    }

    private Section getCurrentSection() {
        return TaskExecutionManager.getInstance().getCurrentSection();
    }

    private ActivityHistorical getCurrentActivityHistorical() {
        return TaskExecutionManager.getInstance().getCurrentActivityHistorical();
    }

    @Override
    public void undoAction() {
    }

}
