/*
 * Starts filling in one item of a section as a chained action. doAction checks that the section's
 * item mix contains the item, reloads the item and checks the device's automatic date and time
 * settings. It then stops if a different item is still incomplete, or if the section allows only
 * one item and another is already filled. Otherwise it stores the timestamp, grouping id, current
 * groups and pending state through TaskExecutionManager and ExecutionStateService, then chains
 * ActionShowFields. saveStateForRestore captures the current item, index and execution state;
 * undoAction restores them, and setGroupingDuplicatedItemId also reads that captured state, so it
 * must be captured before doAction runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemMixService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.Date;
import java.util.List;

public class ActionExecuteItem extends LinkedAction {

    private final ItemService itemService;
    private final ItemGroupService itemGroupService;
    private final ExecutionStateService executionStateService;
    private final Section section;
    private Item item;
    private final PhoneParametersService phoneParametersService;
    private final FieldHistoricalService fieldHistoricalService;
    private final ValueExpressionService valueExpressionService;
    /**
     * These three backups are filled by saveStateForRestore and written back by undoAction.
     */
    private Item backupOfPreviousItem;
    private int backupOfPreviousItemIndex;
    private ExecutionState backupOfExecutionState;
    /**
     * Stays -1 when the three-argument constructor is used.
     */
    private final int itemIndex;
    /**
     * Set only when a fresh timestamp was generated; doAction then writes it to the field
     * historicals of the current activity historical and section.
     */
    private boolean mustUpdateDateTimeOnInsertOrUpdateItem;
    /**
     * Supplied from outside; 0 means none was given, so a grouping id from the incomplete state or
     * a new timestamp is used instead.
     */
    private long groupingDuplicatedItemId;
    /**
     * When true, the check for another pending incomplete item is skipped.
     */
    private boolean executeItemFromAnotherSection;
    /**
     * Cleared when the user is asked about another incomplete item, so undoAction then leaves the
     * section status alone.
     */
    private boolean mustVerifySectionIsCompletedOnRollback = true;
    /**
     * Only passed on to the ActionShowFields that follows.
     */
    private boolean mustBackToSectionsAndConference;

    /**
     * Uses -1 as the item index.
     */
    public ActionExecuteItem(Activity activity, Item item, Section section){
        this(activity,item,-1,section);
    }

    public ActionExecuteItem(Activity activity, Item item, int itemIndex, Section section){
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(this.getActivity()));
        this.item = item;
        this.itemIndex = itemIndex;
        phoneParametersService = new PhoneParametersService(activity);
        itemService = new ItemService(activity);
        fieldHistoricalService = new FieldHistoricalService(activity);
        executionStateService = new ExecutionStateService(activity);
        itemGroupService = new ItemGroupService(activity);
        this.section = section;
        valueExpressionService = new ValueExpressionService(this.getActivity());
    }

    @Override
    public void doAction() {
        FieldsPagesManager.releaseInstance();
        // A section with a mix that lacks this item only gets a message; no next action is
        // chained.
        if(!verifyIfItemIsOnItemMix()){
            getResult().setMessage(getActivity().getResources().getString(R.string.itemNotPresenteInItemMix));
        } else {
            // Reloading comes before every later step, so they all work on the database copy or on
            // the section's default item.
            this.loadItemFromDatabase();
            GeneralStatusMessageAndData dateAndTimeValidation = phoneParametersService.automaticDateAndTimeSettingsValidation(true);

            if (dateAndTimeValidation.isOk()) {
                // When this returns false it has already set a confirmation message, so nothing
                // more is done here.
                if (verifyPendingIncompletedItem()) {
                    TaskExecutionManager.getInstance().setCurrentItemIndex(this.itemIndex);
                    // The timestamp must be set before the check below, because the flag it may
                    // raise decides whether historicals are updated.
                    setDateTimeOnInsertOrUpdateOnItem();
                    setGroupingDuplicatedItemId();
                    // When this fails the user gets a message and the action is flagged for undo.
                    if (canExecuteOneMoreItem()) {
                        if (mustUpdateDateTimeOnInsertOrUpdateItem) {
                            long activityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();
                            long sectionId = TaskExecutionManager.getInstance().getCurrentSection().getId();
                            fieldHistoricalService.updateDateTimeOnInsertOrUpdateItem(item.getDateTimeOnInsertOrUpdateItem(), activityHistoricalId, sectionId, item.getId());
                        }
                        setMasterGroupAndItemGroupOnMemory();
                        // Order matters here: the item group leaves the completed groups, the item
                        // is marked pending, and only then is the section told that the item is
                        // incomplete.
                        itemGroupService.removeItemGroupOfCompletedItemGroups(item, TaskExecutionManager.getInstance(), section);
                        setCurrentItemAsPending();
                        SectionService sectionService = new SectionService(this.getActivity());
                        sectionService.onItemIncompleted(item, TaskExecutionManager.getInstance(), section);

                        TaskExecutionManager executionManager = TaskExecutionManager.getInstance();
                        // Mode 1 when this item already has historicals in the section under its
                        // grouping id, otherwise 0.
                        boolean hasSomeHistoricalFromSection = FieldHistoricalService.hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(section, item.getId(), item.getGroupingDuplicateItemId(), executionManager);
                        if (hasSomeHistoricalFromSection) {
                            executionManager.setItemExecutionMode(1);
                        } else {
                            executionManager.setItemExecutionMode(0);
                        }

                        ActionShowFields action = new ActionShowFields(getActivity(), 1, ActionShowFields.MODE_GOING_FORWARD, false, this.section);
                        action.setMustBackToSectionsAndConference(this.mustBackToSectionsAndConference);
                        getResult().setNextAction(action);
                    } else {
                        getResult().setMessage(LanguageService.getValue(getActivity(), "message.sectionOnlyOneItemFilled"));
                        getResult().setUndo(true);
                    }
                }
            } else {
                getResult().setMessage(dateAndTimeValidation.getMessage());
            }
        }
    }

    /**
     * Sections without a mix id accept every item.
     */
    private boolean verifyIfItemIsOnItemMix() {
        if(section.hasMixId()){
            ItemMixService itemMixService = new ItemMixService(getActivity());
            return itemMixService.itemContainsInItemMix(section.getMixId(), item.getId());
        } else {
            return true;
        }
    }

    public Item getItem() {
        return item;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    /**
     * If another item was left incomplete, asks whether to run that item instead and returns false.
     * Otherwise returns true.
     */
    private boolean verifyPendingIncompletedItem() {

        // Items run from another section skip the pending check.
        if(executeItemFromAnotherSection){
            return true;
        }

        ExecutionState executionState = executionStateService.getExecutionState();
        // For example, with incomplete item 7 stored and item 9 requested, item 7 is looked up and
        // offered to the user; a stored id of 0 or 9 lets the request go on.
        if(executionState.getIncompleteItemId() > 0 && executionState.getIncompleteItemId() != item.getId()){

            Item itemForSearch = new Item();
            itemForSearch.setId(executionState.getIncompleteItemId());

            Item incompleteItem = (Item) itemService.retrieve(itemForSearch).getFirstElementFromQueryResult();
            // If the stored id no longer matches an item, execution goes on as if nothing were
            // pending.
            if(incompleteItem != null){
                getResult().setMessage(getMessageByIncompleteItemAndSelectIfNecessary(incompleteItem));
                this.mustVerifySectionIsCompletedOnRollback = false;
                return false;
            }
        }
        return true;
    }



    public void setExecuteItemFromAnotherSection(boolean executeItemFromAnotherSection) {
        this.executeItemFromAnotherSection = executeItemFromAnotherSection;
    }

    /**
     * Confirming chains a new ActionExecuteItem for the incomplete item in this same section, with
     * index -1 and default flags; declining marks this action for undo.
     */
    private ActionMessage getMessageByIncompleteItemAndSelectIfNecessary(final Item incompleteItem){

        return new ActionMessage("", getMessageWhenCanExecuteIncompleteItem(incompleteItem), ActionMessageType.CONFIRMATION,
                new ActionMessage.ActionMessageCallback() {

                    @Override
                    public void onMessageDismissed(boolean confirmed) {
                        if(confirmed){
                            getResult().setNextAction(new ActionExecuteItem(getActivity(), incompleteItem, ActionExecuteItem.this.section));
                        }
                        else{
                            getResult().setUndo(true);
                        }
                    }
                });
    }

    /**
     * Builds the prompt text: the first resource string, a blank line, the item description, a
     * blank line, then the question string.
     */
    private String getMessageWhenCanExecuteIncompleteItem(Item item) {
        StringBuilder messageBuilder = new StringBuilder();

        messageBuilder.append(getActivity().getResources().getString(R.string.incompletedItemShouldFinishOrCancel));

        messageBuilder.append("\n\n");

        messageBuilder.append(item.getDescription());

        messageBuilder.append("\n\n");

        messageBuilder.append(getActivity().getResources().getString(R.string.wantToRunIt));

        return messageBuilder.toString();
    }

    private void loadItemFromDatabase() {
        // A section that uses a default item ignores the item passed in.
        if(section.isUsesDefaultItem()){
            item = section.getDefaultItem();
        }
        else{
            // Looks the item up by id, section and the current task's location, and expects at
            // least one row.
            item = (Item) itemService.retrieveByIdAndSection(item.getId(), section, TaskExecutionManager.getInstance().getCurrentTask().getLocationId()).getQueryResult().get(0);
        }

        TaskExecutionManager.getInstance().setCurrentItem(item);
        // The current item changes here, so the item kept for expressions is cleared.
        TaskExecutionManager.getInstance().clearCurrentItemForExpression();
    }

    /**
     * Only the group id is needed, so a bare ItemGroup carries it.
     */
    private void setCurrentItemAsPending() {
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setId(item.getItemGroupId());
        executionStateService.setSectionItemGroupAndItemAsIncomplete(TaskExecutionManager.getInstance().getCurrentActivityTask(), section, itemGroup, item, TaskExecutionManager.getInstance().getCurrentActivityHistorical());
    }

    private void setDateTimeOnInsertOrUpdateOnItem() {
        // Sections with value expressions get timestamp 0 and leave the update flag false; all
        // others get a generated timestamp and raise the flag.
        boolean isValueExpressionShowField =  valueExpressionService.thereIsValueExpressionsForSection(section);
        if(isValueExpressionShowField){
            item.setDateTimeOnInsertOrUpdateItem(0L);
        } else {
            ItemService itemService = new ItemService(getActivity());
            item.setDateTimeOnInsertOrUpdateItem( itemService.generateTimeStamp());
            mustUpdateDateTimeOnInsertOrUpdateItem = true;
        }
    }

    /**
     * Grouping 0 or a default item clears both groups. Grouping 1 sets only the item group. Any
     * other grouping also looks up the master group by the item's master group id and stores null
     * when none is found.
     */
    private void setMasterGroupAndItemGroupOnMemory() {
        if(section.getItemGrouping() == 0 || section.isUsesDefaultItem()){
            TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
            TaskExecutionManager.getInstance().setCurrentItemGroup(null);
        }
        else{

            //Item grouping 1 uses item groups without master groups
            if(section.getItemGrouping() == 1){
                TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
            }
            else{
                MasterGroupService masterGroupService = new MasterGroupService(getActivity());
                List<MasterGroup> list = masterGroupService.retrieve(new MasterGroup(item.getMasterGroupId())).getQueryResult();
                if(list.isEmpty()){
                    TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
                }
                else{
                    TaskExecutionManager.getInstance().setCurrentMasterGroup(list.get(0));
                }
            }

            ItemGroup itemGroup = itemGroupService.retrieveById(item.getItemGroupId());
            TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
        }
    }

    /**
     * The section status is recomputed unless the pending-item prompt cleared
     * mustVerifySectionIsCompletedOnRollback.
     */
    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setCurrentItem(backupOfPreviousItem);
        TaskExecutionManager.getInstance().setCurrentItemIndex(backupOfPreviousItemIndex);
        executionStateService.saveExecutionState(backupOfExecutionState);

        if(mustVerifySectionIsCompletedOnRollback){
            SectionService sectionService = new SectionService(getActivity());
            sectionService.manageSectionStatus(TaskExecutionManager.getInstance().getCurrentTask(),
                    this.section,
                    TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
                    TaskExecutionManager.getInstance());
        }
    }

    /**
     * Must run before doAction, because setGroupingDuplicatedItemId reads and updates
     * backupOfExecutionState.
     */
    @Override
    public void saveStateForRestore() {
        backupOfPreviousItem = TaskExecutionManager.getInstance().getCurrentItem();
        backupOfPreviousItemIndex = TaskExecutionManager.getInstance().getCurrentItemIndex();
        backupOfExecutionState = executionStateService.getExecutionState();
    }

    /**
     * Completion mode 1 allows one item per section. For example, in mode 1 with historicals
     * already saved for item A, running item B returns false and running A again returns true. Any
     * other mode always returns true.
     */
    private boolean canExecuteOneMoreItem() {

        //If AllowMoreThanOneItem is false, so you can execute one more in case of It was not completed
        int allowMoreItemsByFilledMode = section.getItemCompletionMode();
        // The section counts as filled when the retrieval result is non-null.
        boolean thereIsItemsFilledOnSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), TaskExecutionManager.getInstance()) != null;
        boolean thereIsItemsFilledCurrentOnSection = fieldHistoricalService.hasFieldHistoricalsForSectionAndItemId(section, item.getId());

        boolean itemCanBeExecuted = allowMoreItemsByFilledMode != 1 || !thereIsItemsFilledOnSection || thereIsItemsFilledCurrentOnSection;

        return itemCanBeExecuted;
    }

    /**
     * If AllowDuplicateItems is true, you can have more items with the same id. To group them, is necessary unique ids,
     * like timestamps. If you are editing this item, the final result of looking for your unique id will be the same,
     * so only if it has no value you will should seek by incompleted grouping duplicated item and then by this.setGroupingDuplicatedItemId
     * or generate a new one using current timestamp.
     */
    private void setGroupingDuplicatedItemId() {
        if (section.isAllowDuplicateItems()) {

            // Resuming the same incomplete item keeps its stored grouping id; otherwise an id set
            // from outside (greater than 0) is used; otherwise the current time in milliseconds
            // becomes a new id.
            boolean sameIncompleteItem = itemService.isSectionAndItemIncompleted(item, backupOfExecutionState, section);
            if(sameIncompleteItem) {
                item.setGroupingDuplicateItemId(backupOfExecutionState.getIncompleteGroupingDuplicateItemId());

            } else if(groupingDuplicatedItemId > 0){
                item.setGroupingDuplicateItemId(this.groupingDuplicatedItemId);

            } else {
                item.setGroupingDuplicateItemId((new Date()).getTime());
            }

            // The chosen id is saved in the execution state so a later resume of this item finds
            // it again.
            backupOfExecutionState.setIncompleteGroupingDuplicateItemId(item.getGroupingDuplicateItemId());
            executionStateService.update(backupOfExecutionState);
        }
    }

    /**
     * A value above 0 is used unless the item resumes an incomplete grouping.
     */
    public void setGroupingDuplicatedItemId(long groupingDuplicatedItemId) {
        this.groupingDuplicatedItemId = groupingDuplicatedItemId;
    }

    public static Section getSection(ActionExecuteItem actionExecuteItem) {
        return actionExecuteItem.section;
    }

    public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
        this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
    }
}
