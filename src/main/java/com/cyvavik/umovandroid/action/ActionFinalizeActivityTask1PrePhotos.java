/*
 * Pre-photo step of finalizing an activity task, working on the shared TaskExecutionManager state.
 * run either executes the activity-finisher section or starts the checks. The kit is updated
 * first, then required apps are checked, then pending incomplete items, and then a chain of
 * section validations. When everything passes, goAhead hands over to the photo flow or to the
 * pre-confirmation step. Confirmation prompts call back into this class: a yes runs goAhead, and a
 * dismissal with cancellation blocked opens the section that failed the mandatory-item check.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.AllowAutomaticTimeZoneAndDateAndTimeAndroidSettingsConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.MustSyncOnFirstDayOperationConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SearaService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VibraComboService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionFinalizeActivityTask1PrePhotos extends ActionBehavior implements ActionMessage.ActionMessageCallback {

    private final FieldHistoricalService fieldHistoricalService;

    private final SectionService sectionService;

    private final FeatureToggle featureToggle;

    private final SearaService searaService;
    /**
     * Forwarded to the pre-confirmation step when that step is chosen in goAhead.
     */
    private final boolean backToActivityFields;
    /**
     * When true, run skips the activity-finisher lookup and goes straight to the finalize checks.
     */
    private boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask;
    /**
     * Set by validateSectionsWithAllItemsFilled just before it asks for confirmation. Read by
     * executeIncompleteSection when the prompt is dismissed with cancellation blocked.
     */
    private Section sectionToExecute;
    /**
     * Both bypass flags are forwarded to the pre-confirmation step. The uncollected flag also
     * suppresses the photo flow in goAhead.
     */
    private boolean byPassActivityValidationCollected = false;
    private boolean byPassActivityValidationUncollected = false;

    public ActionFinalizeActivityTask1PrePhotos(Activity activity) {
        this(activity, false);
    }

    public ActionFinalizeActivityTask1PrePhotos(Activity activity, boolean backToActivityFields) {
        super(activity, true);

        // Four constraints are registered in this order; how and when they are checked is handled
        // by ActionBehavior.
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(getActivity()));
        this.addConstraint(new AllowAutomaticTimeZoneAndDateAndTimeAndroidSettingsConstraint());
        this.addConstraint(new MustSyncOnFirstDayOperationConstraint());

        this.backToActivityFields = backToActivityFields;

        fieldHistoricalService = new FieldHistoricalService(getActivity());
        sectionService = new SectionService(getActivity());
        featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
        searaService = new SearaService(getActivity());
    }

    private boolean allItemsWereExecutedWhenSectionNeedsExecuteAllItems(Section section) {

        // Sections not in all-items completion mode always pass. All-items sections pass unless
        // the service reports field historicals for them while they are still incomplete.
        if (!section.isItemCompletionModeAllType()) {
            return true;
        }

        return !sectionService.sectionHasFieldHistoricalsAndIsIncompleted(section, TaskExecutionManager.getInstance());
    }

    private void executeIncompleteSection() {
        // Reopens the flagged section, showing its items in not-collected mode.
        ActionExecuteSection nextAction = new ActionExecuteSection(getActivity(), sectionToExecute);
        nextAction.setShowAsNotCollectedItemsMode(true);

        getResult().setNextAction(nextAction);
    }

    private void goAheadFinalizeActivityTask() {
        // The kit update must succeed first. If it fails, none of the other checks run and a retry
        // message is shown.
        boolean isItemForDeliveryKitUpdated = searaService.updateItemWithAPIV2();

        if (isItemForDeliveryKitUpdated) {

            // Checks short-circuit in this order: SMS app, label printer app, pending incomplete
            // item, then section validations. The first failure sets its own message or next
            // action, and nothing after it runs.
            if (verifyIfSendSmsAppHasInstalled() && verifyIfLabelPrinterAppIsInstalled() && verifyPendingIncompletedItem()) {
                if (validateSections()) {
                    goAhead();
                }
            }
        } else {
            showMessage("Não foi possível atualizar o kit como entregue. Por favor, tente novamente.");
        }
    }

    private String mountMessage(String section) {
        // The localized template is filled with the section description, followed by a blank line
        // and the prompt to execute the section.
        return LanguageService.getValue(getActivity(), "messages.sectionMustHaveAllMandatoryItensCompleted", section) + "\n\n" + getActivity().getString(R.string.executeSectionWithMandatoryItems);
    }

    private Section searchByActivityFinisherSection() {
        // Returns the first section flagged as activity finisher in list order, or null when none
        // is flagged or the list is null.
        List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();

        if (sections != null) {
            for (Section s : sections) {
                if (s.isActivityFinisher()) {
                    return s;
                }
            }
        }
        return null;
    }

    private boolean validateMandatoryFields() {

        // This check runs only when the toggle is on. On failure, the message leads to the section
        // list.
        if (featureToggle.isEnableSectionFieldsExtraValidation()) {

            GeneralStatusMessageAndData generalStatusMessageAndData = fieldHistoricalService.allMandatoryFieldsOnAllCompletedSectionsWereFilledCheck();

            if (!generalStatusMessageAndData.isOk()) {
                showMessage(generalStatusMessageAndData.getMessage(), new ActionShowSections(getActivity()));
                return false;
            }
        }
        return true;
    }

    private boolean validatePreviousSections() {
        List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();

        // Each completed section with a previous-section id other than 0 needs that predecessor
        // completed too. For example, if section 7 is done and names 5 as previous, but 5 is not
        // done, the message shows 7's description and then 5's, and validation stops.
        for (Section s1 : sections) {
            boolean s1Executed = TaskExecutionManager.getInstance().getCurrentActivityHistorical().containsCompletedSectionId(s1.getId());
            if (s1.getPreviousSectionId() != 0 && s1Executed) {
                for (Section s2 : sections) {
                    if (s2.getId() == s1.getPreviousSectionId()) {

                        boolean s2Executed = TaskExecutionManager.getInstance().getCurrentActivityHistorical().containsCompletedSectionId(s2.getId());

                        if (!s2Executed) {
                            showMessage(LanguageService.getValue(getActivity(), "messages.predecessorSection1") + "\n" + s1.getDescription() + "\n" + LanguageService.getValue(getActivity(), "messages.predecessorSection2") + "\n" + s2.getDescription());
                            return false;
                        }
                    }
                }
            }

        }

        return true;
    }

    private boolean validateSections() {

        // Validations run in a fixed order and stop at the first failure, so at most one message
        // or prompt comes out of each attempt.
        if (!validateSectionsWithAllItemsFilled()) {
            return false;
        }

        if (!validateSomeSectionIsCompleted()) {
            return false;
        }

        if (!validatePreviousSections()) {
            return false;
        }

        if (!validateMandatorySections()) {
            return false;
        }

        if (!validateMandatoryFields()) {
            return false;
        }

        if (!validateVibraComboSection()) return false;

        return true;
    }

    private boolean validateSectionsWithAllItemsFilled() {
        List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();
        Task task = TaskExecutionManager.getInstance().getCurrentTask();

        for (Section section : sections) {

            if (!allItemsWereExecutedWhenSectionNeedsExecuteAllItems(section)) {
                showMessage(LanguageService.getValue(getActivity(), "messages.sectionMustHaveAllItensCompleted", section));
                return false;
            }

            // Sections in completion mode 0 get the mandatory-item check only when they have field
            // historicals. A successful empty query skips the section, but a failed query still
            // goes on to the check.
            if (section.getItemCompletionMode() == 0) {

                DataResult<FieldHistorical> result = new FieldHistoricalDAO(getActivity()).retrieveBySection(section.getId());

                if (result.isOk()) {
                    if (result.getQueryResult().isEmpty()) {
                        continue;
                    }
                }

                boolean hasSectionMandatoryItems = sectionService.hasAllMandatoryItemsWithFieldsFilled(section, task, TaskExecutionManager.getInstance());

                if (!hasSectionMandatoryItems) {
                    String question = mountMessage(section.getDescription());

                    // A yes/no prompt with this action as its callback. onConfirmMessageYes runs
                    // goAhead and skips the validations that would follow. onMessageDismissed with
                    // cancellationBlocked true opens this section.
                    ActionMessage message = new ActionMessage(null, question, ActionMessageType.CONFIRMATION, this);

                    message.setCustomYesButton(LanguageService.getValue(getActivity(), "general.yes"));
                    message.setCustomNoButton(LanguageService.getValue(getActivity(), "general.no"));

                    getResult().setMessage(message);
                    sectionToExecute = section;
                    return false;
                }
            }
        }

        return true;
    }

    private boolean validateSomeSectionIsCompleted() {
        // Passes as soon as any section of the current activity task is in the historical's
        // completed ids. An empty section list fails.
        DataResult<Section> result = sectionService.retrieveSectionsFromActivity(TaskExecutionManager.getInstance().getCurrentActivityTask(), TaskExecutionManager.getInstance());

        boolean isSectionCompleted = false;

        for (Section section : result.getQueryResult()) {
            isSectionCompleted = TaskExecutionManager.getInstance().getCurrentActivityHistorical().containsCompletedSectionId(section.getId());

            if (isSectionCompleted) {
                break;
            }
        }

        if (!isSectionCompleted) {
            showMessage(LanguageService.getValue(getActivity(), "messages.noSectionCompleted"));
            return false;
        }
        return true;
    }

    private boolean validateVibraComboSection() {
        List<Section> currentSections = TaskExecutionManager.getInstance().getCurrentSections();
        // Only the first combo-structural section is validated, and only while the AppRuntime flag
        // says the combo section is not yet completed.
        boolean vibraComboSectionWasCompleted = AppRuntime.getInstance().isVibraComboSectionCompleted();

        for (Section section : currentSections) {
            if (section.isVibraComboStructuralFunction() && !vibraComboSectionWasCompleted) {
                ItemGroupService itemGroupService = new ItemGroupService(getActivity());
                ItemService itemService = new ItemService(getActivity());

                List<ItemGroup> sectionItemGroups = itemGroupService.getSectionItemGroups(itemService, section);
                // The section's item groups are placed on the shared manager for doComboValidation
                // and cleared again right after, before the result is checked.
                TaskExecutionManager.getInstance().setCurrentItemGroups(sectionItemGroups);

                VibraComboService vibraComboService = new VibraComboService(getActivity());

                GeneralStatusMessageAndData statusMessageAndData = vibraComboService.doComboValidation(section, TaskExecutionManager.getInstance());
                TaskExecutionManager.getInstance().setCurrentItemGroups(null);

                if (!statusMessageAndData.isOk()) {
                    showMessage("Por favor, verifique a se\u00e7\u00e3o de Combos antes de finalizar" + "\n\n" + statusMessageAndData.getMessage());
                    return false;
                }
                break;
            }
        }

        return true;
    }

    private boolean verifyIfLabelPrinterAppIsInstalled() {
        // For tasks with the label-printing function, a missing printer app makes the download
        // action the next action instead of showing a message.
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isPrintDPLStructuralFunction()) {
            String packageName = ActionDownloadUMovLabelPrinter.Companion.getUMOV_LABEL_PRINTER_PACKAGE();
            boolean apkInstalled = UMovUtils.isAppInstalled(getActivity(), packageName);

            if (!apkInstalled) {
                getResult().setNextAction(new ActionDownloadUMovLabelPrinter(getActivity()));
                return false;
            }
        }

        return true;
    }

    private boolean verifyIfSendSmsAppHasInstalled() {
        if (TaskExecutionManager.getInstance().getCurrentActivityTask().isSendSmsStructuralFunction()) {
            // The SMS check uses this fixed package name and shows a resource message, not a
            // download, when the package is missing.
            String packageName = "me.zenromex.sms";
            boolean apkInstalled = UMovUtils.isAppInstalled(getActivity(), packageName);

            if (!apkInstalled) {
                showMessage(getActivity().getResources().getString(R.string.messageSendSMSStructuralFunctionWithoutSendSMSServiceApk));
                return false;
            }
        }

        return true;
    }

    private boolean verifyPendingIncompletedItem() {
        ExecutionStateService executionStateService = new ExecutionStateService(getActivity());
        ExecutionState executionState = executionStateService.getExecutionState();

        // Any positive incomplete item id blocks finalizing. If it equals the default item id,
        // only the section is named; otherwise the item is loaded and both item and section are
        // named. Each lookup takes the first row of its query.
        if (executionState.getIncompleteItemId() > 0) {
            Item item = null;

            if (executionState.getIncompleteItemId() != new SystemParametersService(getActivity()).getSystemParameters().getDefaultItemId()) {
                Item itemFilter = new Item();
                itemFilter.setId(executionState.getIncompleteItemId());
                ItemService itemService = new ItemService(getActivity());
                item = itemService.retrieve(itemFilter).getQueryResult().get(0);
            }

            Section sectionFilter = new Section();
            sectionFilter.setId(executionState.getIncompleteItemSectionId());
            Section section = sectionService.retrieve(sectionFilter).getQueryResult().get(0);

            if (item == null) {
                showMessage(getActivity().getResources().getString(R.string.incompletedSectionValidationPart1) + " \"" + section.getDescription() + "\" " + getActivity().getResources().getString(R.string.incompletedSectionValidationPart2));
            } else {
                showMessage(getActivity().getResources().getString(R.string.incompletedSectionAndItemValidationPart1) + " \"" + item.getDescription() + "\" " + getActivity().getResources().getString(R.string.incompletedSectionAndItemValidationPart2) + " \"" + section.getDescription() + "\" " + getActivity().getResources().getString(R.string.incompletedSectionAndItemValidationPart3));
            }

            return false;
        }

        return true;
    }

    public String getMandatorySectionPart2() {
        // Finalize wording for the closing part of the single-section message built in
        // validateMandatorySections.
        return getActivity().getResources().getString(R.string.mandatorySectionPart2Finalize);
    }

    public String getMandatorySectionsPart2() {
        // Finalize wording for the closing part of the multiple-section message built in
        // validateMandatorySections.
        return getActivity().getResources().getString(R.string.mandatorySectionsPart2Finalize);
    }

    public void goAhead() {
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
        // Hidden activity tasks are saved into the historical before the check for field
        // historicals.
        activityHistoricalService.saveHiddenActivitiesTaskInActivityHistorical(activityHistorical);

        boolean hasSomeFieldHistorical = fieldHistoricalService.verifyIfHasSomeFieldHistoricalForCurrentActivityHistorical(activityHistorical, false, TaskExecutionManager.getInstance());

        // With field historicals, the photo flow runs if the task takes photos and the uncollected
        // bypass is off; otherwise the pre-confirmation step runs with both bypass flags. Without
        // any field historicals, an error naming the activity task is shown and then the task list
        // opens.
        if (hasSomeFieldHistorical) {
            if (TaskExecutionManager.getInstance().getCurrentActivityTask().isTakePhotos() && !byPassActivityValidationUncollected) {
                this.executeProxyAction(new ActionPhotoFlow(getActivity()));
            } else {
                ActionFinalizeActivityTask2PreConfirmation next = new ActionFinalizeActivityTask2PreConfirmation(getActivity(), this.backToActivityFields);
                next.setByPassActivityValidation(byPassActivityValidationCollected);
                next.setByPassActivityValidationUncollected(this.byPassActivityValidationUncollected);
                this.executeProxyAction(next);
            }
        } else {
            showMessage(getActivity().getResources().getString(R.string.activityhistorical_transaction_error_message, activityHistorical.getActivityTaskDescription()), new Runnable() {
                @Override
                public void run() {
                    executeProxyAction(new ActionShowTasks(getActivity()));
                }
            }, false);
        }
    }

    @Override
    public void onConfirmMessageYes() {
        goAhead();
    }

    @Override
    public void onMessageDismissed(boolean cancellationBlocked) {
        if (cancellationBlocked) {
            executeIncompleteSection();
        }
    }

    @Override
    public void run() {

        // The flag bypasses the finisher lookup, so the finalize checks run directly.
        if (dontExecuteActivityFinisherSectionOnFinalizeActivityTask) {
            goAheadFinalizeActivityTask();
            return;
        }

        Section activityFinisherSection = searchByActivityFinisherSection();

        if (activityFinisherSection == null) {
            goAheadFinalizeActivityTask();
        } else {
            // A finisher section is executed in place of the checks, and no finalize validation
            // runs in this pass.
            getResult().setNextAction(new ActionExecuteSection(getActivity(), activityFinisherSection));
        }

    }

    public void setByPassActivityValidationCollected(boolean byPassActivityValidation) {
        this.byPassActivityValidationCollected = byPassActivityValidation;
    }

    public void setByPassActivityValidationUncollected(boolean byPassActivityValidation) {
        this.byPassActivityValidationUncollected = byPassActivityValidation;
    }

    public void setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask) {
        this.dontExecuteActivityFinisherSectionOnFinalizeActivityTask = dontExecuteActivityFinisherSectionOnFinalizeActivityTask;
    }

    /**
     * Mandatory value 1 gathers blocking errors and value 2 gathers sections that only need
     * confirmation; other values are ignored. A section is missing when no field was filled for it
     * under the current activity historical.
     */
    public boolean validateMandatorySections() {
        List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();

        List<Section> mandatorySectionsError1 = new ArrayList<>();
        List<Section> mandatorySectionsError2 = new ArrayList<>();

        long activityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId();

        for (Section section : sections) {
            if (section.getMandatory() == 1 || section.getMandatory() == 2) {
                boolean hasSomeFilledField = fieldHistoricalService.someFieldWasFilledByActivityHistoricalAndSection(section.getId(), activityHistoricalId);

                if (!hasSomeFilledField) {
                    if (section.getMandatory() == 1) {
                        mandatorySectionsError1.add(section);
                    } else {
                        mandatorySectionsError2.add(section);
                    }
                }
            }
        }

        // Value-1 errors take priority over value-2 ones. One section uses the singular strings.
        // Several are quoted and joined, so sections A, B and C give "A", "B", then the localized
        // and, then "C".
        if (mandatorySectionsError1.size() > 0) {
            StringBuilder sb = new StringBuilder();

            if (mandatorySectionsError1.size() == 1) {
                sb.append(getActivity().getResources().getString(R.string.mandatorySectionPart1));
                sb.append(" \"" + mandatorySectionsError1.get(0).getDescription() + "\" ");
                sb.append(this.getMandatorySectionPart2());
            } else {
                sb.append(getActivity().getResources().getString(R.string.mandatorySectionsPart1));
                sb.append(' ');

                for (int i = 0; i < mandatorySectionsError1.size(); i++) {
                    sb.append("\"" + mandatorySectionsError1.get(i).getDescription() + "\"");
                    if (i == mandatorySectionsError1.size() - 1) {
                        break;
                    } else if (i == mandatorySectionsError1.size() - 2) {
                        sb.append(" " + getActivity().getResources().getString(R.string.and) + " ");
                    } else {
                        sb.append(", ");
                    }
                }
                sb.append(' ');
                sb.append(this.getMandatorySectionsPart2());
            }

            showMessage(sb.toString());
            return false;
        } else if (mandatorySectionsError2.size() > 0) {

            // Reached only when there are no value-1 errors. Each value-2 description goes on its
            // own line, followed by a go-ahead confirmation. Returning false stops the validation
            // chain, so anything further comes through that confirmation.
            StringBuilder sb = new StringBuilder();
            sb.append(LanguageService.getValue(getActivity(), "message.incompleteSectionsMandatoryNoWithAlert"));
            sb.append('\n');
            for (Section section : mandatorySectionsError2) {
                sb.append(section.getDescription());
                sb.append('\n');
            }

            sb.append(LanguageService.getValue(getActivity(), "message.goAhead"));

            this.showConfirmMessage(sb.toString());
            return false;
        } else {
            return true;
        }
    }
}
