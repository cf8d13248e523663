/*
 * Runs the before-finalize-activity ECA event, and doActionFlow decides from its outcome whether
 * finalization goes on. A null result or a cancellation goes on. Otherwise the result content is
 * parsed as XML into EcaDefaultResult: code 200 goes on, while any other code, or content that
 * does not parse, rolls back with a message. Going on means either starting a payment or chaining
 * ActionFinalizeActivityTask5PostConfirmation.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.thoughtworks.xstream.XStream;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventBeforeFinalizeActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.eca.EcaDefaultResult;
import com.cyvavik.umovandroid.service.payment.PaymentService;

public class ActionExecuteEcaBeforeFinalizeActivity extends LinkedAction implements EcaFlowBehavior {

    /**
     * Set when the finalization goes on after a successful payment (ActionProcessPaymentResult).
     */
    private boolean activityTaskFinalizationFromPaymentSuccess;


    public ActionExecuteEcaBeforeFinalizeActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        EcaPlatformEventBeforeFinalizeActivity event = new EcaPlatformEventBeforeFinalizeActivity(this);
        EcaManager ecaManager = new EcaManager(getActivity());
        ecaManager.run(event, getActivity());
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doActionFlow(Result result, boolean canceled) {
        // A missing connector result or a user cancel does not block finalization; both take the
        // same path as a code 200.
        if (result == null || canceled) {
            keepOnFinalizing();
            return;
        }

        EcaDefaultResult ecaDefaultResult = getEcaDefaultResult(result);

        // Content that does not parse shows the raw result's message rather than a parsed one.
        if (ecaDefaultResult == null) {
            getResult().setMessage(result.getMessage());
            getResult().setUndo(true);
            return;
        }
        // Only exactly 200 goes on; for example, 201 rolls back with the message from the parsed
        // result.
        if (ecaDefaultResult.getCode() == 200) {
            keepOnFinalizing();
        }else{
            getResult().setMessage(ecaDefaultResult.getMessage());
            getResult().setUndo(true);
        }
    }

    /**
     * An activity with payment fields pays first: the payment page's success comes back here with
     * activityTaskFinalizationFromPaymentSuccess set, and the finalization goes on without paying
     * again.
     */
    private void keepOnFinalizing() {
        PaymentService paymentService = new PaymentService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());
        // Payment starts only when all three hold: finalization is not returning from a successful
        // payment, the mandatory payment section fields pass verification, and mustShowUPayment
        // returns true. This action is passed to executePayment, and no next action is set on that
        // path.
        if (!activityTaskFinalizationFromPaymentSuccess && paymentService.verifyMandatoryPaymentSectionFields() && paymentService.mustShowUPayment()) {
            paymentService.executePayment(this);
        } else {
            getResult().setNextAction(new ActionFinalizeActivityTask5PostConfirmation(getActivity()));
        }
    }

    /**
     * Applies XStream's default security and allows only EcaDefaultResult, mapped from a root
     * element named result. Any exception is printed and turned into null, which doActionFlow
     * handles as an error.
     */
    private EcaDefaultResult getEcaDefaultResult(Result result){
        try {
            XStream xstream = new XStream();
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypes(new Class[]{EcaDefaultResult.class});
            xstream.alias("result", EcaDefaultResult.class);
            return (EcaDefaultResult)xstream.fromXML(result.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Must be set before doActionFlow runs, because keepOnFinalizing reads it to skip the payment
     * step.
     */
    public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
        this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
    }

    public boolean isActivityTaskFinalizationFromPaymentSuccess() {
        return activityTaskFinalizationFromPaymentSuccess;
    }

    @Override
    public LinkedAction getAction() {
        return this;
    }

    public Context getContext() {
        return getActivity();
    }
}
