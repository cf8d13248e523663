/*
 * Resolves the item groups under the current master group and decides whether the user must pick
 * one or the flow can go straight to ActionExecuteItemsGroup. doAction filters the singleton's
 * item groups by master group and passes through a series of early exits, each of which clears the
 * group-list flag and queues ActionExecuteItemsGroup. Only when a choice must be shown does it set
 * the group-list flag, mark combos completed and post the subgroup load to the UI thread through
 * an ActionRunnable. saveStateForRestore and undoAction snapshot and restore the search text,
 * group-list flag and current group.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.VibraComboService;

import java.util.List;

import syncactions.ActionRunnable;

public class ActionExecuteMasterGroup extends LinkedAction {

    /**
     * Created once in the constructor and used by doAction to filter the groups by master group.
     */
    private final ItemGroupService itemGroupService;
    private final ItemsFragment itemFragment;

    /**
     * Backups written by saveStateForRestore and restored by undoAction; they cover the search
     * text, group-list flag and current group that doAction can overwrite.
     */
    private ItemGroup backupOfPreviousItemGroup;
    private String backupOfPreviousValueToFindOnItemsSearch;
    private boolean backupOfUsingGroupListFlag;

    public ActionExecuteMasterGroup(Activity activity, ItemsFragment itemFragment) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        itemGroupService = new ItemGroupService(activity);

        this.itemFragment = itemFragment;
    }

    private void flowExecuteItemGroup() {
        ActionExecuteItemsGroup executeItemGroupAction = new ActionExecuteItemsGroup(getActivity(), itemFragment);
        getResult().setNextAction(executeItemGroupAction);
    }

    private void flowWithManyItemGroups(List<ItemGroup> itemGroups) {
        TaskExecutionManager.getInstance().setCurrentItemGroupsByCurrentMasterGroup(itemGroups);
        // An already set current group is kept; otherwise the first group becomes current. The
        // list is not empty here because doAction returns earlier on an empty list.
        if (TaskExecutionManager.getInstance().getCurrentItemGroup() == null) {
            TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroups.get(0));
        }

        VibraComboService vibraComboService = new VibraComboService(getActivity());
        vibraComboService.setCombosAsCompleted(TaskExecutionManager.getInstance().getCurrentSection(), itemGroups);

        loadItemGroupsOnFragment();
    }

    private void loadItemGroupsOnFragment() {
        ValidationExpressionService validationExpressionService = new ValidationExpressionService(getActivity());
        // The validation-expression check runs on the calling thread, and only its negated result
        // is handed to the ActionRunnable posted to the UI thread, together with this action and
        // 0.
        final boolean existsValidationExpressionToItemsSection = validationExpressionService.thereAreValidationExpressionsThatHideItemsForSection(TaskExecutionManager.getInstance().getCurrentSection());

        getActivity().runOnUiThread(new ActionRunnable(this, !existsValidationExpressionToItemsSection, 0));
    }

    private void loadSubgroupsAfterValidation(boolean thereAreNotItemsValidationExpressions) {
        itemFragment.setThereAreNotItemsValidationExpressions(thereAreNotItemsValidationExpressions);
        itemFragment.loadSubgroups(true);
    }

    private boolean mustSetAndExecuteItemGroup(List<ItemGroup> itemGroups) {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        // Skips the group choice only for exactly one group, and only when the section is not a
        // vibra combo structural function, no master-group list is in use and the section doesn't
        // show single items. Example: one group with isShowSingleItem true returns false, so a
        // list of one group is shown.
        boolean thereIsOnlyOneGroupToSelect = itemGroups.size() == 1;
        return thereIsOnlyOneGroupToSelect && !taskExecutionManager.getCurrentSection().isVibraComboStructuralFunction() && !taskExecutionManager.isUsingMasterGroupList() && !taskExecutionManager.getCurrentSection().isShowSingleItem();
    }

    private void setAndExecuteItemGroup(ItemGroup singleItemGroupToSet) {
        // Clears the group-list flag and sets the current group, null on the fallback paths,
        // before queuing ActionExecuteItemsGroup, whose doAction reads that group back from the
        // singleton.
        TaskExecutionManager.getInstance().setUsingGroupList(false);
        TaskExecutionManager.getInstance().setCurrentItemGroup(singleItemGroupToSet);
        flowExecuteItemGroup();
    }

    @Override
    public void doAction() {
        // Default-item sections bypass grouping and return before the search text and
        // selected-group index are reset.
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()) {
            setAndExecuteItemGroup(null);
            return;
        }

        // Reset on every non-default run, before the groups are examined.
        TaskExecutionManager.getInstance().setValueToFindOnItemsSearch("");
        TaskExecutionManager.getInstance().setIndexOfLastSelectedItemGroup(0);

        List<ItemGroup> allItemGroups = TaskExecutionManager.getInstance().getCurrentItemGroups();
        final List<ItemGroup> itemGroups = itemGroupService.getItemGroupsByMasterGroup(allItemGroups, TaskExecutionManager.getInstance().getCurrentMasterGroup());

        // Only item grouping values 1 and 2 continue to the group logic; any other value, for
        // example 0, goes straight to the items with no current group.
        boolean thereAreNotTwoStepOrBasicGroups = TaskExecutionManager.getInstance().getCurrentSection().getItemGrouping() != 2 && TaskExecutionManager.getInstance().getCurrentSection().getItemGrouping() != 1;
        if (thereAreNotTwoStepOrBasicGroups) {
            setAndExecuteItemGroup(null);
            return;
        }

        // An empty filtered list also goes to the items with no current group.
        if (itemGroups.isEmpty()) {
            setAndExecuteItemGroup(null);
            return;
        }

        if (mustSetAndExecuteItemGroup(itemGroups)) {
            setAndExecuteItemGroup(itemGroups.get(0));
            return;
        }

        // Reached with two or more groups, or with one group that mustSetAndExecuteItemGroup
        // rejected.
        TaskExecutionManager.getInstance().setUsingGroupList(true);
        flowWithManyItemGroups(itemGroups);
    }

    @Override
    public void saveStateForRestore() {
        backupOfUsingGroupListFlag = TaskExecutionManager.getInstance().isUsingGroupList();
        backupOfPreviousItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
        backupOfPreviousValueToFindOnItemsSearch = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
    }

    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(backupOfPreviousValueToFindOnItemsSearch);
        TaskExecutionManager.getInstance().setUsingGroupList(backupOfUsingGroupListFlag);
        TaskExecutionManager.getInstance().setCurrentItemGroup(backupOfPreviousItemGroup);
    }

    /**
     * Static bridge that lets code outside this class reach the private subgroup loader with the
     * validation flag.
     */
    public static void loadSubgroupsAfterValidation(ActionExecuteMasterGroup actionExecuteMasterGroup, boolean thereAreNotItemsValidationExpressions) {
        actionExecuteMasterGroup.loadSubgroupsAfterValidation(thereAreNotItemsValidationExpressions);
    }
}
