/*
 * Validates the fields of the current section page and, if all checks pass, saves their field
 * historicals in a database transaction before handing control to the subclass's success step.
 * doAction runs only when the notify-value-changed queue reports no pending tasks. The checks then
 * run in this order: component count, age of linear-distance geo-coordinates, single-value
 * validation, a mandatory and value-pattern pass, a per-component validation and media-file pass,
 * and finally expressions. Each failure puts a message on the result, and several also mark it for
 * undo. saveStateForRestore snapshots historicals by field id so that undoAction can write them
 * back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.NotifyValueChangedThreadQueueExecutorService;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SectionFieldValidationStatusAndMessage;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply executeSuccessfulFlowAfterValidate, which runs only after historicals are
 * committed and the media check has passed; the public type value is stored exactly as passed to
 * the constructor.
 */
public abstract class ActionActivityFieldsValidate extends LinkedAction {

    private final List<TTComponent> currentComponents;
    private final int currentFieldsCount;
    public final int type;
    /**
     * Set during the mandatory and pattern pass when a hidden failing field is a WhatsApp
     * structural field; when set, a single WhatsApp message replaces the list of field names in
     * the summary.
     */
    private boolean hasWhatsAppSectionFieldNotFilled;
    private final FieldHistoricalService fieldHistoricalService;
    /**
     * Snapshot of historicals keyed by field id, filled by saveStateForRestore; it starts empty,
     * so an undo before any snapshot overrides with an empty map.
     */
    private HashMap<Long, FieldHistorical> backupOfOldFieldHistoricalsByFieldId = new HashMap<>();
    private final ActivityTaskService activityTaskService;
    private final FeatureToggle featureToggle;
    /**
     * Passed to the queue idle check in doAction; callers can change it through the setter before
     * the action runs.
     */
    private boolean mustWaitUpdateUIAfterTasksRunningOnThreadPool = true;

    public ActionActivityFieldsValidate(Activity activity, int type) {
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(getActivity()));

        // Components and the expected field count are read once from the manager singleton, and
        // countFieldsAndComponentsCheck later compares these captured values.
        this.currentComponents = TaskExecutionManager.getInstance().getCurrentComponents();
        this.currentFieldsCount = TaskExecutionManager.getInstance().getCurrentFieldsCount();
        this.type = type;

        fieldHistoricalService = new FieldHistoricalService(activity);
        activityTaskService = new ActivityTaskService(getActivity());
        // The feature toggle is read once here, so the geo-coordinate expiration check uses the
        // value loaded at construction.
        featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
    }

    @Override
    public void saveStateForRestore() {
        /*
        Guarda uma copia dos FieldHistorical atuais de cada componente
         */
        backupOfOldFieldHistoricalsByFieldId = fieldHistoricalService.copyCurrentHistoricalsOfComponents(
                this.currentComponents,
                TaskExecutionManager.getInstance().getCurrentSection(),
                TaskExecutionManager.getInstance().getCurrentItem(),
                TaskExecutionManager.getInstance());
    }

    @Override
    public void undoAction() {
        /*
        Sobreescreve os FieldHistoricals antigos de cada componente
         */
        fieldHistoricalService.overrideHistoricalsForComponents(backupOfOldFieldHistoricalsByFieldId,
                this.currentComponents,
                TaskExecutionManager.getInstance().getCurrentSection(),
                TaskExecutionManager.getInstance().getCurrentItem(),
                TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
                TaskExecutionManager.getInstance());

        // Runs after the old historicals are written back, so the cancel decision sees the
        // restored state; each component is then told that editing was canceled.
        activityTaskService.cancelActivityIfAnyExecutionStructureWasShowed(TaskExecutionManager.getInstance(), true);

        for (TTComponent component : this.currentComponents) {
            component.onEditingEndedCanceled();
        }
    }

    @Override
    public void doAction() {

        /*
        Valida apenas se nao ha tarefas de notifyValueChanged em execucao ou aguardando execucao
         */
        if (NotifyValueChangedThreadQueueExecutorService.getInstance().thereAreNotTasksRunningOrWaitingForRun(mustWaitUpdateUIAfterTasksRunningOnThreadPool))
            doValidations();
    }

    private void doValidations() {
        // A null list or a size mismatch skips every other check and shows only
        // fieldsAndComponentsError; for example, 5 components against a count of 6 fails here.
        if(countFieldsAndComponentsCheck()) {
            // When this returns false, the geo check has already placed its own reload
            // confirmation on the result, so nothing more is set here.
            if (this.linearDistanceComponentGeoCoordinateTimeToLiveValidation()) {
                FieldValidatorService validationService = new FieldValidatorService(getActivity());

                // Single-value validation runs before the per-field passes; on failure, the first
                // element of its query result is the component used for the dismiss behavior in
                // the else branch.
                DataResult<Object> resultSingleValueFieldsValidation = validationService.validateSingleValueFields(this.currentComponents,
                        TaskExecutionManager.getInstance().getCurrentItem(),
                        TaskExecutionManager.getInstance().getCurrentActivityHistorical());
                if(resultSingleValueFieldsValidation.isOk()) {
                    ArrayList<String> listOfSectionFieldsNotFilled = new ArrayList<>();
                    boolean successAllSectionFields = true;
                    boolean mustShowMessageAllFieldsMandatoryNotFilled = false;
                    // First pass: components that mustValidateComponent allows are checked for
                    // mandatory and value pattern. Visible failures get an inline message, while
                    // hidden failures are collected by description for the summary dialog.
                    for (TTComponent tagLib : this.currentComponents) {
                        boolean mustValidateComponent = mustValidateComponent(tagLib);
                        if (mustValidateComponent) {
                            SectionFieldValidationStatusAndMessage result = validationService.validateMandatoryAndValuePattern(tagLib);
                            if (result.isOk())
                                tagLib.hideFieldMessage();
                            else {
                                if (tagLib.mustShow()) {
                                    tagLib.showFieldMessage(result.getMessage());
                                } else {//quando nao mostrado
                                    listOfSectionFieldsNotFilled.add(tagLib.getSectionField().getDescription());
                                    if (tagLib.getSectionField().isWhatsAppStructuralFunctionField())
                                        this.hasWhatsAppSectionFieldNotFilled = true;
                                }
                                // One mandatory failure is enough to switch the summary header to
                                // mandatoryFieldsMessage, even if other fields failed only by
                                // pattern.
                                if (result.isInvalidatedByMandatoryNotFilled())
                                    mustShowMessageAllFieldsMandatoryNotFilled = true;

                                successAllSectionFields = false;
                            }
                        }
                    }

                    // The second pass runs only when the first pass found no failures, and it
                    // stops at the first component that fails validate or the media-file check.
                    if (successAllSectionFields) {
                        for (TTComponent component : this.currentComponents) {
                            boolean mustValidateComponent = mustValidateComponent(component);
                            if (mustValidateComponent) {
                                DataResult<Object> result = validationService.validate(component, false);

                                if (!result.isOk()) {
                                    getResult().setMessage(result.getMessage(), new DialogDismissBehaviorOnActivityFields(getActivity(), DialogDismissBehaviorOnActivityFields.NO_CLEAR_FIELDS, null, false));
                                    successAllSectionFields = false;
                                    break;
                                }
                            }
                            //arquivo de midia deve existir e nao estar vazio
                            if(!validateFileMediaComponent(component)){
                                getResult().setMessage(getActivity().getString(R.string.mediaSectionFieldWithoutFile, component.getSectionField().getDescription()));
                                successAllSectionFields = false;
                                break;
                            }
                        }
                    } else {
                        StringBuilder message;
                        // Example: hidden fields A and B fail the mandatory check, so the message
                        // is mandoryFieldsMessage followed by a line with A and a line with B; if
                        // either were a WhatsApp field, one WhatsApp line would replace both
                        // names.
                        if (mustShowMessageAllFieldsMandatoryNotFilled) {
                            message = new StringBuilder(getActivity().getString(R.string.mandatoryFieldsMessage));
                        } else {
                            message = new StringBuilder(getActivity().getString(R.string.invalidValuePatternAllFieds));
                        }

                        if (listOfSectionFieldsNotFilled.size() > 0) {
                            if (this.hasWhatsAppSectionFieldNotFilled) {
                                message.append("\n" + getActivity().getString(R.string.hasWhatsAppSectionFieldNotFilledMessage));
                            } else {
                                for (String fieldDescription : listOfSectionFieldsNotFilled) {
                                    message.append("\n" + fieldDescription);
                                }
                            }
                        }

                        getResult().setMessage(message.toString(), new DialogDismissBehaviorOnActivityFields(getActivity(), DialogDismissBehaviorOnActivityFields.NO_CLEAR_FIELDS, null, false));
                    }

                    // Success moves on to expressions; failure sets undo so that the historicals
                    // snapshot is restored.
                    if (successAllSectionFields)
                        executeExpressions();
                    else
                        getResult().setUndo(true);

                } else {
                    DialogDismissBehaviorOnActivityFields dismissBehaviorOnActivityFields;
                    // The cast relies on the first query result of a failed single-value
                    // validation being the focused TTComponent.
                    TTComponent currentFocusedComponentAtScreen = (TTComponent) resultSingleValueFieldsValidation.getQueryResult().get(0);
                    boolean showMessageAsToast = currentFocusedComponentAtScreen.getSectionField().isShowSingleValueValidationAsToast();
                    // Both branches clear the validated single-value field on dismiss and differ
                    // only in the toast flag, which is also passed to setMessage.
                    if (showMessageAsToast) {
                        dismissBehaviorOnActivityFields = new DialogDismissBehaviorOnActivityFields(getActivity(), DialogDismissBehaviorOnActivityFields.CLEAR_FIELD_SINGLE_VALUE_VALIDATED, currentFocusedComponentAtScreen, true);
                    } else {
                        dismissBehaviorOnActivityFields = new DialogDismissBehaviorOnActivityFields(getActivity(), DialogDismissBehaviorOnActivityFields.CLEAR_FIELD_SINGLE_VALUE_VALIDATED, currentFocusedComponentAtScreen, false);
                    }
                    getResult().setMessage(resultSingleValueFieldsValidation.getMessage(), dismissBehaviorOnActivityFields, showMessageAsToast);
                    getResult().setUndo(true);
                }
            }
        } else{
            getResult().setMessage(getActivity().getString(R.string.fieldsAndComponentsError));
        }
    }

    /**
     * Returns false when the list is null or its size differs from the field count captured at
     * construction.
     */
    private boolean countFieldsAndComponentsCheck() {
        return this.currentComponents != null && this.currentComponents.size() == this.currentFieldsCount;
    }

    /**
     * Valida campos do tipo midia: se houver caminho informado, o arquivo deve existir e nao estar vazio
     */
    private boolean validateFileMediaComponent(TTComponent component) {
        // Non-media components and media components with an empty answer pass; a media answer
        // pointing to a missing or zero-length file fails.
        if (component.isMediaType()) {
            String path = component.getAnswer();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists() && file.length() > 0;
            }
        }
        return true;
    }


    private void executeExpressions() {

        // The real-time flow is checked first; flow code 3 there sets undo and shows its message
        // without running post-field expressions, and the clear-fields flag is passed to the
        // dismiss behavior as 1 or 0.
        ExpressionsFlow expressionsFlow = ExpressionsController.getInstance(getActivity()).getExpressionFlowExecutedInRealTime();
        if (expressionsFlow.getFlow() == 3) {
            getResult().setUndo(true);
            getResult().setMessage(expressionsFlow.getMessage(), new DialogDismissBehaviorOnActivityFields(getActivity(),(expressionsFlow.isClearFieldsOfLastShowedPage() ? 1 : 0), null, false), expressionsFlow.isShowMessageAsToast());
        } else {
            ExpressionsFlow returnOfExpressionExecuted = ExpressionsController.getInstance(getActivity()).executePostFieldExpressions(TaskExecutionManager.getInstance());
            if (returnOfExpressionExecuted.getFlow() == 3) {
                getResult().setUndo(true);
                getResult().setMessage(returnOfExpressionExecuted.getMessage(), new DialogDismissBehaviorOnActivityFields(getActivity(),(returnOfExpressionExecuted.isClearFieldsOfLastShowedPage() ? 1 : 0), null, false), returnOfExpressionExecuted.isShowMessageAsToast());
            } else if (returnOfExpressionExecuted.getFlow() == 2) {
                getResult().setMessage(new ActionMessage(null, returnOfExpressionExecuted.getMessage(), (returnOfExpressionExecuted.isShowMessageAsToast() ? ActionMessageType.TOAST : ActionMessageType.SIMPLE), (ActionMessage.ActionMessageCallback) isOk -> callSaveAndFinish(ActionActivityFieldsValidate.this)));
            } else if (returnOfExpressionExecuted.getFlow() == 1) {
                saveAndFinish();
            }
        }
    }

    public void setMustWaitUpdateUIAfterTasksRunningOnThreadPool(boolean mustWaitUpdateUIAfterTasksRunningOnThreadPool) {
        this.mustWaitUpdateUIAfterTasksRunningOnThreadPool = mustWaitUpdateUIAfterTasksRunningOnThreadPool;
    }

    private void saveAndFinish() {

        // Field ids are gathered while components end editing and are used after the transaction
        // for the media historical check.
        ArrayList<Long> fieldListIds = new ArrayList<>(this.currentComponents.size());

        GeneralStatusMessageAndData saveFieldHistoricalsResponse;
        try {
            // The transaction is marked successful only when the save response is ok, and
            // endDataBaseTransaction sits in finally so it always runs, even if onEditingEnded or
            // the save throws.
            DataBaseManager.getInstance(getActivity()).beginDatabaseTransaction();

            for (TTComponent component : this.currentComponents) {
                component.onEditingEnded();
                fieldListIds.add(component.getSectionField().getId());
            }
            saveFieldHistoricalsResponse = fieldHistoricalService.saveFieldHistoricalsToCurrentActivity(this.currentComponents,
                                                                                        TaskExecutionManager.getInstance().getCurrentItem(),
                                                                                        TaskExecutionManager.getInstance().getCurrentSection(),
                                                                                        TaskExecutionManager.getInstance());

            if (saveFieldHistoricalsResponse.isOk())
                DataBaseManager.getInstance(getActivity()).setTransactionSuccessful();

        } finally {
            //Termina Banco
            DataBaseManager.getInstance(getActivity()).endDataBaseTransaction();
        }

        // The media check runs after the transaction has ended, so a media failure reports an
        // error while the historicals already saved stay in place.
        if (saveFieldHistoricalsResponse.isOk()) {
            GeneralStatusMessageAndData responseInformationMediaSaved = this.mediaHistoricalAdditionalCheck(fieldListIds);
            if (responseInformationMediaSaved.isOk()) {
                executeReloadValueExpressions();
                executeSuccessfulFlowAfterValidate();
            } else {
                executeErrorFlowAfterValidate(responseInformationMediaSaved);
            }
        } else {
            executeErrorFlowAfterValidate(saveFieldHistoricalsResponse);
        }

    }

    /**
     * Uses a new controller forced to run value expressions; reloadValueExpressions is called once
     * for each flagged component, so two flagged components mean two reloads.
     */
    private void executeReloadValueExpressions() {
        ExpressionsController expressionsController = new ExpressionsController(getActivity());
        expressionsController.setForceValueExpressionsExecutionOnHistoricFromManagementPanel(true);
        //recarrega as expressoes de valor para cada campo configurado para isso
        for (TTComponent tagLib : this.currentComponents) {
            boolean mustReloadValueExpressionsOfOthersFieldHistoricalsOfCurrentItemOnChangeValue = tagLib.getSectionField().isMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue();
            if (mustReloadValueExpressionsOfOthersFieldHistoricalsOfCurrentItemOnChangeValue) {
                expressionsController.reloadValueExpressions(false);
            }
        }
    }

    /**
     * Shows the failure message without setting undo, so the edited components keep their
     * ended-editing state.
     */
    private void executeErrorFlowAfterValidate(GeneralStatusMessageAndData result) {
        getResult().setMessage(result.getMessage());
    }

    public abstract void executeSuccessfulFlowAfterValidate();

    /**
     * Starts from an ok response and queries only when there are field ids; the media record and
     * file check runs only when historicals with media answers are found for the current activity
     * historical, item and grouping item.
     */
    private GeneralStatusMessageAndData mediaHistoricalAdditionalCheck(List<Long> listFieldId) {
        GeneralStatusMessageAndData response = new GeneralStatusMessageAndData(true, "");
        if (listFieldId.size() > 0) {
            long currentActivityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId(),
                    currentItemId = TaskExecutionManager.getInstance().getCurrentItem().getId(),
                    currentGroupingItemId = TaskExecutionManager.getInstance().getCurrentItem().getGroupingDuplicateItemId();

            List<FieldHistorical> listMedia = fieldHistoricalService.retrieveWithMediaAnswerByActivityHistoricalItemAndGroupingDuplicatedItemAndFields(
                    currentActivityHistoricalId, currentItemId, currentGroupingItemId, listFieldId).getQueryResult();
            if (listMedia.size() > 0) {
                response = new MediaHistoricalService(getActivity()).mediaHistoricalRecordAndFileCheck(listMedia);
            }
        }
        return response;
    }

    /**
     * Valida se o component deve ser validado, de acordo com sua propriedade mostrar
     */
    private boolean mustValidateComponent(TTComponent component){
        // Components without the visible-only rule are always validated; the others are validated
        // only while mustShow is true.
        boolean mustValidateComponent = true;
        if(component.getSectionField().mustValidateOnlyIfVisible()){
            mustValidateComponent = component.mustShow();
        }
        return mustValidateComponent;
    }

    /**
     * The page counts as expired when the current time is after the last page display plus five
     * minutes; a page shown at minute 0 and validated at minute 6 is expired.
     */
    private boolean isSectionFieldsGeoCoordinateExpiredFiveMinutes(){
        Date dateTimeWithSectionLastFieldScreenExhibition = new Date();
        dateTimeWithSectionLastFieldScreenExhibition.setTime(TaskExecutionManager.getInstance().getDateTimeLastSectionFieldsPageScreenExhibition());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTimeWithSectionLastFieldScreenExhibition);
        calendar.add(Calendar.MINUTE, 5);

        Date sectionPageTimeToLive = calendar.getTime();

        return new Date().after(sectionPageTimeToLive);
    }

    /**
     * Schedules ActionReloadSectionFieldsGeoCoordinates as the next action, passing the components
     * and this action, which is what the reload message callback triggers.
     */
    private void reloadSectionFieldsGeoCoordinates(List<TTComponent> linearDistanceComponents, boolean mustShowMessageReloadGeocoordinatesSuccess) {
        getResult().setNextAction(new ActionReloadSectionFieldsGeoCoordinates(getActivity(),linearDistanceComponents, this));
    }

    /**
     * Skipped when the feature toggle disables it. Otherwise it collects components whose trimmed
     * field type equals LD, ignoring case, and whose answer is not empty. If any are found and the
     * page is older than five minutes, it shows the reload message and returns false, which stops
     * doValidations.
     */
    private boolean linearDistanceComponentGeoCoordinateTimeToLiveValidation() {
        if (!this.featureToggle.isDisableGeoCoordinateExpirationFromLinearDistanceValidation()) {
            List<TTComponent> sectionFieldsWithLinearDistance = new ArrayList<>();
            for (TTComponent component : this.currentComponents) {
                if (component.getSectionField().getFieldType().trim().equalsIgnoreCase("LD") && !TextUtils.isEmpty(component.getAnswer()))
                    sectionFieldsWithLinearDistance.add(component);
            }

            if (sectionFieldsWithLinearDistance.size() > 0 && this.isSectionFieldsGeoCoordinateExpiredFiveMinutes()) {
                getResult().setMessage(getActivity().getString(R.string.reloadGeoCoordinatesOnSectionFieldsScreenMessage), (ActionMessage.ActionMessageCallback) isOk -> reloadSectionFieldsGeoCoordinates(sectionFieldsWithLinearDistance, isOk));
                return false;
            }
        }
        return true;
    }

    /**
     * Static bridge so that message callbacks and other classes can reach the private
     * saveAndFinish.
     */
    public static void callSaveAndFinish(ActionActivityFieldsValidate action) {
        action.saveAndFinish();
    }

    /**
     * Static bridge that passes the list and flag on to the private reload method.
     */
    public static void callReloadSectionFieldsGeoCoordinates(ActionActivityFieldsValidate action, ArrayList sectionFieldsWithLinearDistanceToReloadGeoCoordinates, boolean mustShowMessageOfReloadGeocoordinatesSuccess) {
        action.reloadSectionFieldsGeoCoordinates(sectionFieldsWithLinearDistanceToReloadGeoCoordinates, mustShowMessageOfReloadGeocoordinatesSuccess);
    }
}
