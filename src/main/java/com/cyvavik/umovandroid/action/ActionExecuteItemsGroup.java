/*
 * Decides how the current section's items are reached once a group is known: either one item is
 * executed straight away or the item list is shown on the ItemsFragment. doAction takes the
 * section's default item when there is one. Otherwise it caches the task, section, group and
 * services from the shared TaskExecutionManager singleton and calls showItems, which picks
 * executeItem or setUsingItemsListAndShowItems. Neither path does the work here: executeItem
 * queues an ActionExecuteItem as the next action, while the list path posts the fragment reload to
 * the UI thread. saveStateForRestore snapshots three singleton values, and undoAction writes them
 * back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

public class ActionExecuteItemsGroup extends LinkedAction {

    /**
     * Touched on the UI thread by loadItemsOnFragment and read from outside through the static
     * getItemFragment.
     */
    private final ItemsFragment itemFragment;

    /**
     * Snapshot taken by saveStateForRestore and written back by undoAction; it covers the cached
     * search result and item-list flag this action can set, plus the search text.
     */
    private List<Item> backupOfPreviousFoundItems;
    private boolean backupOfUsingItemListFlag;
    private String backupOfValueToFindOnItemsSearch;

    /**
     * Filled in by doAction before showItems runs; getItems, loadItems and thereIsOnlyOneItem read
     * these fields, so they depend on doAction having run first.
     */
    private TaskExecutionManager taskExecutionManager;
    private SystemParametersService systemParametersService;
    private ItemService itemService;
    private Task currentTask;
    private Section currentSection;
    private ItemGroup currentGroup;

    public ActionExecuteItemsGroup(Activity activity, ItemsFragment itemFragment) {
        super(activity, false);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.itemFragment = itemFragment;
    }

    /**
     * Creates SearchItemsSettings for the current section only when the lookup by section id finds
     * none, so a section that already has settings is left unchanged.
     */
    private void createSearchItemsSettings() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        SearchItemsSettingsService cardSectionService = new SearchItemsSettingsService(getActivity());
        if (!cardSectionService.existsSearchItemsSettingsBySectionId(currentSection.getId())) {
            cardSectionService.createSearchItemsSettingsBySection(currentSection);
        }
    }

    @Override
    public void undoAction() {
        // A null search result restored here makes the next getItems call query the service again
        // instead of reusing a list.
        TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(backupOfValueToFindOnItemsSearch);
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(backupOfPreviousFoundItems);
        TaskExecutionManager.getInstance().setUsingItemList(backupOfUsingItemListFlag);
    }

    /**
     * @return true when neither the master group list nor the group list is in use
     */
    private boolean doNotUsesMasterGroupAndItemGroup() {
        boolean using_master_group = TaskExecutionManager.getInstance().isUsingMasterGroupList();
        boolean using_group = TaskExecutionManager.getInstance().isUsingGroupList();
        return !using_master_group && !using_group;
    }

    private void executeItem(Item item, boolean usingItemsSearch) {
        // The item-list flag is written to the singleton before ActionExecuteItem is created and
        // queued as the next action; every caller in this class passes false.
        TaskExecutionManager.getInstance().setUsingItemList(usingItemsSearch);
        ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, TaskExecutionManager.getInstance().getCurrentSection());
        getResult().setNextAction(actionExecuteItem);
    }

    private List<Item> getItems() {
        List<Item> items;
        // Reuses the singleton's cached search result when present, otherwise loads and caches it,
        // so a second call in the same flow skips the query. A null query result is cached as
        // null, which sends the next call back to the service.
        if (taskExecutionManager.getCurrentItemsSearchResult() == null) {
            DataResult<Item> result = loadItems(systemParametersService, itemService, currentTask, currentSection, currentGroup);
            items = result.getQueryResult();
            taskExecutionManager.setCurrentItemsSearchResult(items);
        } else {
            items = taskExecutionManager.getCurrentItemsSearchResult();
        }
        return items;
    }

    private boolean isSectionThatFinalizeActivityTaskAndHasNoItems() {
        // True only when the current section finishes the activity and the singleton reports no
        // item structure in use.
        boolean sectionIsFinalizerAndItemWasDefined = TaskExecutionManager.getInstance().getCurrentSection().isActivityFinisher();
        return sectionIsFinalizerAndItemWasDefined && !TaskExecutionManager.getInstance().isUsingSomeItemStructure();
    }

    private DataResult<Item> loadItems(SystemParametersService systemParametersService, ItemService itemService, Task task, Section section, ItemGroup group) {
        // The limit comes from system parameters only for sections flagged isMustGoToNextItem;
        // otherwise 2 is passed. For example, a section with that flag false asks for 2 items, and
        // showItems then uses only the first.
        boolean shouldHonorPagingLimit = section.isMustGoToNextItem();
        int itemCountLimit = shouldHonorPagingLimit ? systemParametersService.getSystemParameters().getLimitListItems() : 2;
        return itemService.retrieveItemsForList(section, group, task, itemCountLimit, TaskExecutionManager.getInstance(), false);
    }

    private void loadItemsOnFragment() {
        // Fragment views must be changed on Android's main thread, so both calls are posted with
        // runOnUiThread, with the selection restored before loadItems.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemFragment.setLastMasterAndItemGroupSelected();
                itemFragment.loadItems(false, null);
            }
        });
    }

    /**
     * Method used to validate if the single item should be executed automatically, or not.
     *
     * @return boolean.
     */
    private boolean mustExecuteItem() {
        // Auto-execution is considered only when no master-group or group list is in use and the
        // section neither shows single items nor limits execution to search; only then is the
        // count queried, and exactly one item returns true. Example: a section with
        // isShowSingleItem true always gets the list, even with one item.
        boolean onlyItemSelection = doNotUsesMasterGroupAndItemGroup() && !currentSection.isShowSingleItem() && !currentSection.isExecuteItemOnlyBySearch();
        if (onlyItemSelection) {
            return thereIsOnlyOneItem();
        }
        return false;
    }

    private void showItems() {
        createSearchItemsSettings();
        taskExecutionManager = TaskExecutionManager.getInstance();
        currentTask = taskExecutionManager.getCurrentTask();
        currentSection = TaskExecutionManager.getInstance().getCurrentSection();

        // When auto-execution applies but getItems returns null or an empty list, neither branch
        // runs: no item is executed and the list is not shown.
        if (mustExecuteItem()) {
            List<Item> items = getItems();
            if (items != null && (items.size() > 0)) {
                executeItem(items.get(0), false);
            }
        } else {
            setUsingItemsListAndShowItems();
        }
    }

    private boolean thereIsOnlyOneItem() {
        return itemService.countItemsToList(currentTask, currentSection, currentGroup) == 1;
    }

    @Override
    public void doAction() {
        // A section with a default item skips caching, settings creation and item counting and
        // executes that item directly.
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()) {
            executeItem(TaskExecutionManager.getInstance().getCurrentSection().getDefaultItem(), false);
            return;
        }

        taskExecutionManager = TaskExecutionManager.getInstance();

        systemParametersService = new SystemParametersService(getActivity());
        currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        currentGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
        itemService = new ItemService(getActivity());

        showItems();
    }

    @Override
    public void saveStateForRestore() {
        // Captures the singleton values this action can change, so undoAction can restore the same
        // three.
        backupOfValueToFindOnItemsSearch = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
        backupOfPreviousFoundItems = TaskExecutionManager.getInstance().getCurrentItemsSearchResult();
        backupOfUsingItemListFlag = TaskExecutionManager.getInstance().isUsingItemList();
    }

    /**
     * Marks the item list as in use and loads the items on the ItemsFragment.
     */
    public void setUsingItemsListAndShowItems() {
        // The flag is set on the calling thread before the reload is posted, so it is already true
        // when the UI thread runs the load.
        TaskExecutionManager.getInstance().setUsingItemList(true);
        showItemsList();
    }

    public void showItemsList() {
        loadItemsOnFragment();
    }

    /**
     * Static accessor that gives code outside this class the private fragment field.
     */
    public static ItemsFragment getItemFragment(ActionExecuteItemsGroup actionExecuteItemsGroup) {
        return actionExecuteItemsGroup.itemFragment;
    }
}
