/*
 * Handles the redirect back from a web payment by parsing the returned URI. On success it saves
 * the transaction id into its structural-function field, chains the pre-finalization ECA action
 * and finishes the activity. On failure it clears the payment order identifier and shows the
 * returned message. Every message this action sets uses the action itself as callback, and
 * dismissing any of them sends the user back to the sections screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.net.Uri;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

public class ActionProcessPaymentResult extends LinkedAction implements ActionMessage.ActionMessageCallback  {
    private final Uri uri;
    private PaymentService paymentService;
    private FieldService fieldService;

    public ActionProcessPaymentResult(Activity activity, String paramUri) {
        super(activity, true);
        uri = Uri.parse(paramUri);
        paymentService = new PaymentService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());
        fieldService = new FieldService(getActivity());
    }

    /**
     * A failed save stops here with a simple message carrying the exception text. The next action
     * is then not chained and the activity is not finished.
     */
    private void keepOnFlowFinalizeActivityTask(String value, long idField) {
        try {
            paymentService.savePaymentField(value, idField);
        } catch (Exception e) {
            getResult().setMessage(new ActionMessage(null,
                    "Erro ao salvar o campo transactionId: " + e.toString(),
                    ActionMessageType.SIMPLE, this));
            return;
        }

        ActionExecuteEcaBeforeFinalizeActivity eca = new ActionExecuteEcaBeforeFinalizeActivity(getActivity());
        eca.setActivityTaskFinalizationFromPaymentSuccess(true);
        getResult().setNextAction(eca);
        getResult().setFinishActivity(true);
    }

    private void removeOrderIdentifier() {
        long paymentIdFieldId = fieldService.retrieveStructuralFunctionField(TaskExecutionManager.getInstance().getCurrentSections(),
                FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION).getId();
        paymentService.removeInvalidPaymentRequestId(paymentIdFieldId);
    }

    @Override
    public void doAction() {
        // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or other
        // value counts as failure. For "?success=true&transactionId=T1", T1 goes into the
        // transaction id field. For "?success=false&message=Declined", the order identifier is
        // removed and "Declined" is shown.
        boolean success = Boolean.parseBoolean(uri.getQueryParameter("success"));
        String message = uri.getQueryParameter("message");
        String transactionId = uri.getQueryParameter("transactionId");

        if (success) {
            long idField = fieldService.retrieveStructuralFunctionField(TaskExecutionManager.getInstance().getCurrentSections(),
                    FieldStructuralFunctionsType.PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION).getId();
            keepOnFlowFinalizeActivityTask(transactionId,idField);

        } else {
            removeOrderIdentifier();

            ActionMessage actionMessage = new ActionMessage(
                    null,
                    message,
                    ActionMessageType.SIMPLE, this
                    );
            getResult().setMessage(actionMessage);
        }
    }


    @Override
    public void onMessageDismissed(boolean answer) {
        // Runs for either answer, so both the save error and the failure message lead back to the
        // sections screen.
        new SectionService(getActivity()).gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
    }


    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
