/*
 * Runs the post-activity expressions for the current activity task, then decides how finalization
 * goes on: it blocks with a message, asks for confirmation, hands off to a data check, or chains
 * to the GPS retry step. doAction calls executeExpressions. That step may store a warning in
 * expressionWarningMessage, which later steps put before the confirmation text or pass to
 * ActionCheckData. The confirmation dialog registers this object as its callback, so
 * onMessageDismissed either checks the automatic date and time setting and chains onward, or
 * undoes. Call the bypass setters before doAction for them to affect closure codes 2 and 3.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

public class ActionFinalizeActivityTask2PreConfirmation extends LinkedAction implements
        ActionMessage.ActionMessageCallback {

    /**
     * Chooses the previous flow handed to ActionCheckData: true gives SECTION_FIELDS, false gives
     * UNSPECIFIED. The one-argument constructor passes false.
     */
    private final boolean backToActivityFields;

    private final ActivityTaskService activityTaskService;

    /**
     * Set only when the expressions return flow 2. While it is non-null, a direct finalization
     * becomes a confirmation dialog, and the warning is placed before the dialog's text.
     */
    private String expressionWarningMessage = null;

    /**
     * Read only for confirm-closure code 2. When true, the data check is skipped and the plain
     * confirmation dialog is shown instead.
     */
    private boolean byPassActivityValidation = false;

    /**
     * Read only for confirm-closure code 3, with the same effect as byPassActivityValidation has
     * for code 2.
     */
    private boolean byPassActivityValidationUncollected = false;

    public ActionFinalizeActivityTask2PreConfirmation(
            final Activity activity) {
        this(activity, false);
    }

    public ActionFinalizeActivityTask2PreConfirmation(
            final Activity activity, final boolean backToActivityFields) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.backToActivityFields = backToActivityFields;
        // Used by undoAction. confirmFinalization creates its own local instance instead of this
        // one.
        activityTaskService = new ActivityTaskService(getActivity());
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        executeExpressions();
    }

    /**
     * Hands the rollback to ActivityTaskService with the shared TaskExecutionManager state.
     * Nothing local is restored, because saveStateForRestore keeps nothing.
     */
    @Override
    public void undoAction() {
        activityTaskService.cancelActivityIfAnyExecutionStructureWasShowed(
                TaskExecutionManager.getInstance(), true);
    }

    /**
     * Branches on the task's confirm-closure code. Code 1 asks the service whether a popup is
     * needed. Codes 2 and 3 use their bypass flag to choose between the plain dialog and
     * ActionCheckData. Any other code, for example 0, finalizes directly unless an expression
     * warning is pending.
     */
    private void confirmFinalization() {
        final ActivityTask currentActivityTask = TaskExecutionManager.getInstance()
                .getCurrentActivityTask();
        final ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());

        switch (currentActivityTask.getConfirmClosure()) {
            case 1:
                if (activityTaskService
                        .mustShowFinalizeConfirmationPopup(TaskExecutionManager.getInstance())) {
                    showFinalizationConfirmationMessageDialog();
                } else {
                    finalizeActivityOrShowWarningMessage();
                }
                break;
            case 2:
                if (byPassActivityValidation) {
                    showFinalizationConfirmationMessageDialog();
                } else {
                    showFinalizationConfirmationMessageAndCheckData();
                }
                break;
            case 3:
                if (byPassActivityValidationUncollected) {
                    showFinalizationConfirmationMessageDialog();
                } else {
                    showFinalizationConfirmationMessageAndCheckData();
                }
                break;
            default:
                finalizeActivityOrShowWarningMessage();
                break;
        }
    }

    /**
     * Flow 3 stops finalization: its message is shown as a toast or a simple message, the result
     * is marked for undo, and no next action is set. Flow 2 keeps its message as a warning and
     * then continues. Any other flow continues with no warning.
     */
    private void executeExpressions() {
        final ExpressionsController expressionsController = ExpressionsController
                .getInstance(getActivity());
        final ExpressionsFlow flow = expressionsController.executePostActivityExpressions(
                TaskExecutionManager.getInstance().getCurrentActivityTask().getId(),
                TaskExecutionManager.getInstance());

        switch (flow.getFlow()) {
            case 2:
                expressionWarningMessage = flow.getMessage();
                confirmFinalization();
                break;
            case 3:
                getResult().setMessage(new ActionMessage(null, flow.getMessage(),
                        flow.isShowMessageAsToast() ? ActionMessageType.TOAST : ActionMessageType.SIMPLE));
                getResult().setUndo(true);
                break;
            default:
                confirmFinalization();
                break;
        }
    }

    /**
     * Only queues the next step. The actual finalization work happens in the chained GPS retry
     * action.
     */
    private void finalizeActivity() {
        getResult().setNextAction(getNextAction());
    }

    /**
     * Makes sure a pending expression warning is seen before going on. For example, with closure
     * code 0 and warning "X", the dialog shows "X", a blank line, then the localized confirmation
     * text.
     */
    private void finalizeActivityOrShowWarningMessage() {
        if (expressionWarningMessage == null) {
            finalizeActivity();
        } else {
            showFinalizationConfirmationMessageDialog();
        }
    }

    private LinkedAction getNextAction() {
        return new ActionFinalizeActivityTask3CheckMandatoryGpsRetry(getActivity());
    }

    /**
     * On yes, the automatic date and time setting is checked. If it passes, finalization chains
     * onward; if not, its message is shown and the action is undone. On no, an ActivityFields
     * screen whose current section shows no fields page is sent back to the sections. Either way,
     * a no answer marks the result for undo.
     */
    @Override
    public void onMessageDismissed(final boolean positiveButtonPressed) {
        if (positiveButtonPressed) {
            final PhoneParametersService phoneParametersService = new PhoneParametersService(
                    getActivity());
            final GeneralStatusMessageAndData actionResult = phoneParametersService
                    .automaticDateAndTimeSettingsValidation(true);
            if (actionResult.isOk()) {
                finalizeActivity();
            } else {
                getResult().setMessage(actionResult.getMessage());
                getResult().setUndo(true);
            }
        } else {
            if (getActivity() instanceof ActivityFields) {
                if (!TaskExecutionManager.getInstance().getCurrentSection()
                        .isShowSomeFieldsPage()) {
                    getResult().setNextAction(new ActionShowSections(getActivity()));
                }
            }
            getResult().setUndo(true);
        }
    }

    /**
     * Registers this object as the callback, so the user's answer arrives in onMessageDismissed.
     */
    private void showFinalizationConfirmationMessageDialog() {
        final StringBuilder sb = new StringBuilder();

        if (expressionWarningMessage != null) {
            sb.append(expressionWarningMessage);
            sb.append("\n\n");
        }

        sb.append(LanguageService.getValue(getActivity(), "confirmFinalizeActivity.confirmFinalizeActivity"));
        getResult().setMessage(
                new ActionMessage(null, sb.toString(),
                        ActionMessageType.CONFIRMATION, this));
    }

    /**
     * Hands the confirmation and data check to ActionCheckData. Bypass of uncollected validation
     * is always turned on, and the finisher section is always suppressed. A pending warning
     * becomes that action's custom message instead of being shown here.
     */
    private void showFinalizationConfirmationMessageAndCheckData() {
        final ActionCheckData nextAction =
                new ActionCheckData(getActivity(),
                        backToActivityFields ? ActivityCheckDataPreviousFlow.SECTION_FIELDS : ActivityCheckDataPreviousFlow.UNSPECIFIED, true);
        nextAction.setByPassActivityValidationUncollected(true);
        nextAction.setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(true);

        if (expressionWarningMessage != null) {
            nextAction.setCustomMessage(expressionWarningMessage);
        }

        getResult().setNextAction(nextAction);
    }

    public void setByPassActivityValidation(boolean byPassActivityValidation) {
        this.byPassActivityValidation = byPassActivityValidation;
    }

    public void setByPassActivityValidationUncollected(boolean byPassActivityValidationUncollected) {
        this.byPassActivityValidationUncollected = byPassActivityValidationUncollected;
    }
}
