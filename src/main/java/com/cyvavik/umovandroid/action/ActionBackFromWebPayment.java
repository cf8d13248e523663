/*
 * Asks the user to confirm abandoning a web payment. If they confirm, it clears the stored payment
 * order identifier and returns to the sections screen. doAction only queues a confirmation message
 * whose callback is this action, so the real work happens later in onMessageDismissed.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

public class ActionBackFromWebPayment extends LinkedAction implements ActionMessage.ActionMessageCallback {
    public ActionBackFromWebPayment(Activity activity) {
        super(activity, false);
    }

    /**
     * Finds, among the current task sections, the field that has the payment order identifier
     * structural function, and has PaymentService remove the request id held for that field id.
     */
    private void removeOrderIdentifier() {
        PaymentService paymentService = new PaymentService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());
        FieldService fieldService = new FieldService(getActivity());
        long paymentIdFieldId = fieldService.retrieveStructuralFunctionField(TaskExecutionManager.getInstance().getCurrentSections(),
                FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION).getId();
        paymentService.removeInvalidPaymentRequestId(paymentIdFieldId);

    }

    @Override
    public void doAction() {
        ActionMessage message = new ActionMessage(null,
                getActivity().getResources().getString(R.string.back_from_webpayment_abort_message),
                ActionMessageType.CONFIRMATION, this);
        getResult().setMessage(message);
    }


    @Override
    public void onMessageDismissed(boolean answer) {
        // A negative answer does nothing, which leaves the order identifier in place and the user
        // on the current screen.
        if (answer) {
            removeOrderIdentifier();
            new SectionService(getActivity()).gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
        }

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
