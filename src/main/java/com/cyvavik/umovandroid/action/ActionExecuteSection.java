/*
 * Opens a section for filling during a task execution and decides which screen or action comes
 * next. doAction clears the previous section execution and runs a chain of guard checks, any of
 * which can stop with a message and often an undo flag. If all pass, it stores the section as
 * current in the TaskExecutionManager singleton and evaluates the section's expressions, which may
 * lead to executeSection. executeSection then either chains a search section first or loads the
 * item groups and sets ActionShowItems or ActionExecuteMasterGroup as the next action. Every
 * outcome is reported through getResult(), and the later steps read the current section back from
 * the singleton, so it must be set before they run.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.ItemsTagsService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationItemService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.TaskItemService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.List;

public class ActionExecuteSection extends LinkedAction {

    /**
     * Applied only at the end of doAction, where it switches the manager to show-items mode 4.
     */
    private boolean showAsNotCollectedItemsMode;
    private final Section section;
    /**
     * Passed to the search-section check in executeSection; the two-argument constructor leaves it
     * null.
     */
    private final Section comingFromSection;
    private final SectionService sectionService;
    private final MasterGroupService masterGroupService;
    private final ItemGroupService itemGroupService;
    private final ItemService itemService;
    private final ItemsTagsService itemsTagsService;
    private final ActionShowSections actionShowSections;
    private final ActionSuspendOrCancelActivity actionSuspendOrCancelActivity;
    private final FieldService fieldService;
    /**
     * Not final because createSearchItemsSettings replaces the instance on each call.
     */
    private SearchItemsSettingsService searchItemsSettingsService;
    private final TaskItemService taskItemService;
    private final LocationItemService locationItemService;
    private final FeatureToggleService featureToggleService;

    public ActionExecuteSection(Activity activity, Section section) {
        this(activity, section, null);
    }

    /**
     * Registers the availability and downtime constraints and builds the services once, so every
     * step of doAction shares the same service instances. The sections action is set to list
     * sections even when there is only one, and it is used only by retryAction.
     */
    public ActionExecuteSection(Activity activity, Section section, Section comingFromSection) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.section = section;
        this.comingFromSection = comingFromSection;
        this.sectionService = new SectionService(getActivity());
        this.masterGroupService = new MasterGroupService(getActivity());
        this.itemGroupService = new ItemGroupService(getActivity());
        this.itemService = new ItemService(getActivity());
        this.itemsTagsService = new ItemsTagsService(getActivity());
        this.actionShowSections = new ActionShowSections(getActivity());
        this.actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
        this.actionSuspendOrCancelActivity = new ActionSuspendOrCancelActivity(getActivity());
        this.fieldService = new FieldService(getActivity());
        this.searchItemsSettingsService = new SearchItemsSettingsService(getActivity());
        this.taskItemService = new TaskItemService(getActivity());
        this.locationItemService = new LocationItemService(getActivity());
        this.featureToggleService = new FeatureToggleService(getActivity());
    }

    /**
     * For search modes 2, 3 and 4 the section's search settings are deleted and rebuilt on every
     * execution. For any other mode they are created only when none exist yet, so earlier settings
     * are kept.
     */
    private void createSearchItemsSettings() {
        searchItemsSettingsService = new SearchItemsSettingsService(getActivity());

        if (mustClearItemsSearchSettings()) {
            searchItemsSettingsService.deleteBySection(section.getId());
            searchItemsSettingsService.createSearchItemsSettingsBySection(getSection());
            return;
        }

        boolean existsSearchItemsSettings = searchItemsSettingsService.existsSearchItemsSettingsBySectionId(getSection().getId());

        if (!existsSearchItemsSettings)
            searchItemsSettingsService.createSearchItemsSettingsBySection(getSection());
    }

    /**
     * Rolls back the action (countering the action to fill the current section), emitting a message indicating the absence of linked items
     */
    private void doRollbackActionWithoutItems(boolean taskAndLocationHasNoItems) {
        // The message is chosen from the manager's current section, not the field, so the current
        // section must already be set. For example, a section filtered by task and location,
        // linked by item groups, with no items on either gives the groups-not-linked text. When
        // called with false, the result is always the generic no-items text.
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();

        if (currentSection.isTypeFilterItemsByTaskAndLocation() && currentSection.isTypeLinkItemsByItems() && taskAndLocationHasNoItems)
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.itemsNotLinked"));
        else if (currentSection.isTypeFilterItemsByTaskAndLocation() && currentSection.isTypeLinkItemsByItemGroups() && taskAndLocationHasNoItems)
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.groupsNotLinked"));
        else
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.noItems"));

        getResult().setUndo(true);
    }

    /**
     * Other flow values match none of the branches, so nothing is executed and no message is set.
     */
    private void executeExpressions() {
        SectionService sectionService = new SectionService(getActivity());
        ExpressionsFlow flow = sectionService.executeExpressionsForSection(section,
                TaskExecutionManager.getInstance().getCurrentTask(),
                TaskExecutionManager.getInstance().getCurrentActivityHistorical(), TaskExecutionManager.getInstance());

        // 3: section not allowed to execute
        if (flow.getFlow() == 3) {
            getResult().setMessage(flow.getMessage());
            getResult().setUndo(true);
            return;
        }

        // 2: show the message, then execute the section
        if (flow.getFlow() == 2) {
            // The message callback replaces the result before running executeSection, so the next
            // action it sets lands on a fresh result rather than on the one that carried the
            // message.
            showMessage(flow.getMessage(), () -> executeSection(), flow.isShowMessageAsToast());
            return;
        }

        // 1: execute the section
        if (flow.getFlow() == 1)
            executeSection();
    }

    private void executeSection() {
        // The completion flag is reset before the section starts, so a section with this
        // structural function is treated as not yet completed.
        if (this.section.isVibraComboStructuralFunction()) {
            AppRuntime.getInstance().setVibraComboSectionCompleted(false);
        }
        // When a search section must run first, only the first returned section is chained as a
        // new action, built without a coming-from section. This section's items are not loaded on
        // that path.
        DataResult<Section> sectionsToExecuteBeforeResult = this.sectionService.mustExecuteSearchSectionBeforeNextSection(this.section, this.comingFromSection, TaskExecutionManager.getInstance().getCurrentActivityTask());

        if (sectionsToExecuteBeforeResult.isOk()) {
            Section sectionToExecuteBefore = sectionsToExecuteBeforeResult.getQueryResult().get(0);

            getResult().setNextAction(new ActionExecuteSection(getActivity(), sectionToExecuteBefore));
            return;
        }

        loadItemGroupsAndListMasterGroups();
    }

    private ActionMessage getMessageByIncompleteSectionAndSelectIfNecessary(
            ServiceProvider serviceProvider, final Section incompleteSection) {
        // The returned message is a confirmation. Only on acceptance does it chain a new
        // ActionExecuteSection for the incomplete section; declining leaves the result without a
        // next action.
        String message = getMessageToIncompleteSectionAndItem(serviceProvider, incompleteSection);

        return new ActionMessage("", message, ActionMessageType.CONFIRMATION,
                confirmed -> {
                    if (confirmed)
                        getResult().setNextAction(new ActionExecuteSection(getActivity(), incompleteSection));
                });
    }

    /**
     * Builds the text as the first resource string, a blank line, the section description when the
     * section is non-null, another blank line, and the second resource string.
     */
    private String getMessageToIncompleteSectionAndItem(ServiceProvider serviceProvider, Section section) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getActivity().getResources().getString(R.string.incompletedSectionAndItemShouldFinishOrCancel));

        if (section != null)
            buffer.append("\n\n").append(section.getDescription());

        buffer.append("\n\n").append(getActivity().getResources().getString(R.string.executeTaskToValidationByIncompleteOrSimultaneous));
        return buffer.toString();
    }

    private boolean isNotOnActivitySectionsView() {
        // The sections are shown only by ActivitySectionsAndConference.
        return !(ViewController.getCurrentActivity() instanceof ActivitySectionsAndConference);
    }

    /**
     * True only when the foreground screen is neither the tasks list nor the activities list.
     */
    private boolean isNotTasksOrActivitiesScreen() {
        return !(ViewController.getCurrentActivity() instanceof ActivityTasks) && !(ViewController.getCurrentActivity() instanceof ActivityActivities);
    }

    private void loadItemGroupsAndListMasterGroups() {
        // Runs before the default-item checks, so search settings are refreshed even when no items
        // are loaded.
        createSearchItemsSettings();
        // A default-item section that also allows duplicates only gets a message: no undo and no
        // next action.
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem() && TaskExecutionManager.getInstance().getCurrentSection().isAllowDuplicateItems()) {
            getResult().setMessage(getActivity().getString(R.string.duplicateItemSectionWithoutItems));
            return;
        }

        // A default-item section skips item loading and goes through flowExecuteMasterGroup to
        // ActionExecuteMasterGroup with a null group.
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()) {
            setAndExecuteMasterGroup(null);
            return;
        }

        // Checked before querying item groups, so the more specific not-linked messages can be
        // chosen.
        boolean taskAndLocationHasNoItems = taskAndLocationHasNoItems();

        if (taskAndLocationHasNoItems) {
            doRollbackActionWithoutItems(taskAndLocationHasNoItems);
            return;
        }

        // Resets the master group index before new groups are stored, so selection starts from the
        // first group.
        TaskExecutionManager.getInstance().setIndexOfLastSelectedMasterGroup(0);
        List<ItemGroup> itemGroups = this.itemGroupService.getSectionItemGroups(this.itemService, this.section);

        if (itemGroups.isEmpty()) {
            doRollbackActionWithoutItems(taskAndLocationHasNoItems);
            return;
        }

        // Tags are loaded, and the groups are stored in the manager, before any master group is
        // chosen, because the following actions read them from there.
        this.itemsTagsService.loadItemsTags(TaskExecutionManager.getInstance(), this.section);
        TaskExecutionManager.getInstance().setCurrentItemGroups(itemGroups);

        // 2: items grouped by master groups
        if (this.section.getItemGrouping() == 2) {
            // With no master groups it falls back to a null group, and with exactly one it is
            // selected directly without a list. Only two or more enable list mode.
            List<MasterGroup> listMasterGroups = this.masterGroupService.retrieveMasterGroupsWithCountItems(itemGroups);

            if (listMasterGroups.isEmpty()) {
                setAndExecuteMasterGroup(null);
                return;
            }

            if (listMasterGroups.size() == 1) {
                setAndExecuteMasterGroup(listMasterGroups.get(0));
                return;
            }

            TaskExecutionManager.getInstance().setUsingMasterGroupList(true);
            TaskExecutionManager.getInstance().setAllGroups(listMasterGroups);

            flowWithManyMasterGroups();
        } else
            setAndExecuteMasterGroup(null);
    }

    /**
     * Attempts to load the combination associated with the instance section
     */
    private boolean loadItemMix() {
        // Returns the load status. On failure the result also carries the service message and the
        // undo flag, so doAction stops before the predecessor check.
        GeneralStatusMessageAndData result = this.sectionService.loadItemMix(section);

        if (!result.isOk()) {
            getResult().setMessage(result.getMessage());
            getResult().setUndo(true);
        }

        return result.isOk();
    }

    private boolean mustClearItemsSearchSettings() {
        // These are the same search modes that force the settings to be rebuilt in
        // createSearchItemsSettings.
        return section.getItemSearchMode() == 3 ||
                section.getItemSearchMode() == 2 ||
                section.getItemSearchMode() == 4;
    }

    /**
     * True when more than one section is current; retryAction then only clears the section
     * execution instead of leaving the activity.
     */
    private boolean onlyClearCurrentExecution() {
        return TaskExecutionManager.getInstance().getCurrentSections().size() > 1;
    }

    /**
     * Picking a single group, or none, turns off list mode, so the next screen works on one group.
     */
    private void setAndExecuteMasterGroup(MasterGroup masterGroup) {
        TaskExecutionManager.getInstance().setUsingMasterGroupList(false);
        TaskExecutionManager.getInstance().setCurrentMasterGroup(masterGroup);

        flowExecuteMasterGroup();
    }

    private void setDefaultItemForSection() {
        this.sectionService.checkSectionUsingDefaultItem(TaskExecutionManager.getInstance().getCurrentSection());
    }

    /**
     * Emits an alert message
     */
    private void showMessage(String message, boolean asToast, LinkedAction nextAction) {
        // As a toast, the next action is set at once. Otherwise a dialog sets it only on
        // confirmation, together with clearing the action stack.
        setResult(new ActionResult());

        if (asToast) {
            getResult().setMessage(new ActionMessage(null, message, ActionMessageType.TOAST, null));
            getResult().setNextAction(nextAction);
        } else {
            showMessage(message, nextAction);
        }
    }

    private void showMessage(String message, LinkedAction nextAction) {
        // The result is replaced twice: once to carry only the message, and again in the callback,
        // so the earlier message is not resent with the next action.
        setResult(new ActionResult());
        getResult().setMessage(new ActionMessage(null, message, confirmed -> {
            setResult(new ActionResult());
            getResult().setNextAction(nextAction);
            getResult().setClearActionStack(true);
        }));
    }

    private void showMessage(String message, Runnable runnable, boolean asToast) {
        // Toast or simple dialog, the callback always replaces the result and runs the given step.
        setResult(new ActionResult());
        getResult().setMessage(new ActionMessage(null, message, asToast ? ActionMessageType.TOAST : ActionMessageType.SIMPLE,
                confirmed -> {
                    setResult(new ActionResult());
                    runnable.run();
                }));
    }

    private void showPreviousSectionNotExecutedMessage(Section previousSection) {
        // The message text names both the unfilled predecessor and the section being opened.
        getResult().setMessage(LanguageService.getValue(getActivity(), "message.previousSectionNotExecuted", previousSection.getDescription(), section.getDescription()));
    }

    private boolean taskAndLocationHasNoItems() {
        // Returns true only when the section filters by task and location and neither the current
        // task nor its location has items. For example, no task items but some location items
        // gives false.
        if (section.isTypeFilterItemsByTaskAndLocation()) {
            boolean hasItemsInTask = this.taskItemService.hasItemsOnTask(TaskExecutionManager.getInstance().getCurrentTask().getId());
            boolean hasItemsInLocation = this.locationItemService.hasItemsOnLocation(TaskExecutionManager.getInstance().getCurrentTask().getLocationId());

            if (!hasItemsInTask && !hasItemsInLocation)
                return true;
        }
        return false;
    }

    /**
     * Checks whether the predecessor section has already been filled
     */
    private boolean verifyPredecessorSection() {
        // Hidden sections let a predecessor that a validation expression has hidden count as
        // satisfied.
        List<Section> sectionsHiddenByValidation = ActivityTasksAndSectionsHiddenByValidationExpression.getInstance().getSectionsHiddenByValidationExpression();

        // The section has a predecessor, if you don't have one, there is no need to search
        if (section.hasPreviousSection())
            // Is the predecessor already completed? If no field historicals are found it is not completed
            if (FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getPreviousSectionId(), TaskExecutionManager.getInstance()) == null) {
                Section previousSection = new Section();
                previousSection.setId(section.getPreviousSectionId());

                DataResult<Section> previousSectionQueryResult = new SectionService(getActivity()).retrieve(previousSection);
                if (previousSectionQueryResult.isOk() && previousSectionQueryResult.getQueryResult().size() > 0) {
                    if (sectionsHiddenByValidation.size() > 0) {
                        boolean foundSectionDoNotShowMessage = false;
                        // Inside this loop the name section refers to the hidden section being
                        // compared, not to the field.
                        for (Section section : sectionsHiddenByValidation) {
                            if (section.getId() == previousSection.getId()) {
                                foundSectionDoNotShowMessage = true;
                            }
                        }
                        if (!foundSectionDoNotShowMessage) {
                            // Show that the predecessor has not yet been filled
                            showPreviousSectionNotExecutedMessage(previousSectionQueryResult.getQueryResult().get(0));
                        } else {
                            // A hidden predecessor is accepted, skipping the undo below.
                            return true;
                        }
                    } else {
                        // Shows that the predecessor has not yet been filled
                        showPreviousSectionNotExecutedMessage(previousSectionQueryResult.getQueryResult().get(0));
                    }

                } else {
                    String message = LanguageService.getValue(getActivity(), "message.errorSearchPreSectionException");

                    // Reports the failure to retrieve the predecessor
                    getResult().setMessage(message + section.getPreviousSectionId() + "\n" + previousSectionQueryResult.getMessage());
                }
                // Reached after a message in both the found and the not-found case, so the action
                // is always undone here.
                getResult().setUndo(true);
                return false;
            } else if (featureToggleService.getFeatureToggle().isEnableValidatePreviousSectionAllItemsFilledWhenMandatory()) {

                // With the toggle on, a predecessor that requires all items is rejected when it
                // has historicals but is still incomplete.
                Section previousSection = sectionService.retrieveById(section.getPreviousSectionId());
                if (previousSection.isItemCompletionModeAllType()) {
                    if (sectionService.sectionHasFieldHistoricalsAndIsIncompleted(previousSection, TaskExecutionManager.getInstance())) {
                        getResult().setMessage(getActivity().getString(R.string.sectionNotFinalized, previousSection.getDescription()));
                        getResult().setUndo(true);
                        return false;
                    }
                }
            }

        return true;
    }

    /**
     * Returns the section that holds an incomplete item only when its id is positive, differs from
     * the given section and that section is not hidden. For example, id 0 or the same section's id
     * gives null.
     */
    private Section verifySectionIncomplete(Section section) {
        ExecutionStateService executionStateService = new ExecutionStateService(getActivity());

        long incompleteItemSectionId = executionStateService.getExecutionState().getIncompleteItemSectionId();

        if (incompleteItemSectionId > 0 && incompleteItemSectionId != section.getId()) {
            SectionService sectionService = new SectionService(getActivity());
            Section incompleteSection = sectionService.retrieveById(incompleteItemSectionId);
            if (incompleteSection.isHidden())
                return null;

            return incompleteSection;
        }

        return null;
    }

    @Override
    public void doAction() {
        // Clears the previous section execution first, so each check below starts from a clean
        // execution state.
        TaskExecutionManager.getInstance().clearSectionExecution();
        section.setShowSomeFieldsPage(false);

        // Stops silently here, without a message or undo.
        if (this.section.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted())
            return;

        // For a print structural-function task the labels' fields must already exist in the
        // current sections; otherwise only a message is set.
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isPrintDPLStructuralFunction()) {
            if (!fieldService.isPrintDPLLabelFieldsExists(TaskExecutionManager.getInstance().getCurrentSections())) {
                getResult().setMessage(getActivity().getString(R.string.messagePrintDPLStructuralFunctionFieldNotFilled));
                return;
            }
        }

        ServiceProvider serviceProvider = new ServiceProvider(getActivity());
        // An incomplete item in another section takes priority. The user is asked to go there, and
        // this section is not opened.
        Section sectionWithPreviosIncompleteItem = verifySectionIncomplete(section);

        if (sectionWithPreviosIncompleteItem != null) {
            getResult().setMessage(getMessageByIncompleteSectionAndSelectIfNecessary(serviceProvider, sectionWithPreviosIncompleteItem));
            return;
        }

        // A section whose predecessor dependency is already completed is refused with the
        // service's own message.
        if (sectionService.hasCompletedPredecessorSection(section)) {
            getResult().setMessage(sectionService.getMessageForCompletedDependentSection(section));
            getResult().setUndo(true);
            return;
        }

        if (loadItemMix()) {
            if (this.verifyPredecessorSection()) {
                // The current section is stored before the default item and the expressions run,
                // because both, and everything executeSection calls, read it from the manager.
                TaskExecutionManager.getInstance().setCurrentSection(this.section);
                this.setDefaultItemForSection();
                this.executeExpressions();
            }
        }

        // Reached after the item-mix and predecessor checks whatever their outcome, but skipped by
        // every earlier return.
        if (showAsNotCollectedItemsMode) {
            // 4: show items as not collected
            TaskExecutionManager.getInstance().setModeShowItems(4);
        }
    }

    public void flowExecuteMasterGroup() {
        // For sections without a default item, the items screen is shown next, with the group
        // stored in the manager.
        if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem())
            getResult().setNextAction(new ActionExecuteMasterGroup(getActivity(), null));
        else
            getResult().setNextAction(new ActionShowItems(getActivity()));
    }

    public void flowWithManyMasterGroups() {
        // A group already chosen in the manager is kept; otherwise the first of all groups is
        // taken. From loadItemGroupsAndListMasterGroups that list has at least two entries.
        if (TaskExecutionManager.getInstance().getCurrentMasterGroup() == null)
            TaskExecutionManager.getInstance().setCurrentMasterGroup(TaskExecutionManager.getInstance().getAllGroups().get(0));

        getResult().setNextAction(new ActionShowItems(getActivity()));
    }

    public Section getSection() {
        return section;
    }

    @Override
    public boolean mustRetryAction() {
        // Always asks the action framework to call retryAction.
        return true;
    }

    @Override
    public void retryAction() {
        // Outside the tasks and activities screens and outside the sections view, the sections
        // list is shown.
        if (isNotTasksOrActivitiesScreen() && isNotOnActivitySectionsView()) {
            actionShowSections.executeOnCurrentThread();
            return;
        }

        // This branch is reached only on the sections view; with several current sections only the
        // execution is cleared. In every other case the activity is suspended or cancelled.
        if (isNotTasksOrActivitiesScreen() && onlyClearCurrentExecution()) {
            TaskExecutionManager.getInstance().clearSectionExecution();
            return;
        }

        actionSuspendOrCancelActivity.executeOnCurrentThread();
    }

    @Override
    public void saveStateForRestore() {

    }

    public void setShowAsNotCollectedItemsMode(boolean showAsNotCollectedItemsMode) {
        this.showAsNotCollectedItemsMode = showAsNotCollectedItemsMode;
    }

    @Override
    public void undoAction() {
    }

    /**
     * Runs executeSection directly on the given instance, skipping doAction's checks and the
     * expressions. The manager's current section must therefore already be set, as doAction does
     * before its callbacks.
     */
    public static void executeSectionFromCallback(ActionExecuteSection section) {
        section.executeSection();
    }
}
