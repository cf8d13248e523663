/*
 * Finishes a successful login by recording it through LoginService, queueing the task-execution
 * job, storing a fresh feature toggle on the application and then running the ECA engine with an
 * after-login platform event. This class is that event's EcaFlowBehavior, so the engine resumes
 * the flow through doActionFlow, and the next step is picked there rather than in doAction. The
 * intent field links the two: doAction fills it and applyPendingResult reads it, so doAction must
 * run before the flow is resumed.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.androidservice.TaskExceededExecutionJobIntentService;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterLogin;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;

public class ActionAfterLoginSuccessful extends LinkedAction implements EcaFlowBehavior {

    /**
     * Holds the change-password intent from LoginService; null means no password change is pending
     * and the tasks screen comes next.
     */
    private Intent intent;

    private final Agent agent;
    private final boolean loginOnline;
    private final Login login;

    private final LoginService loginService;

    public ActionAfterLoginSuccessful(Activity activity, Agent agent, boolean loginOnline, Login login) {
        super(activity);
        this.agent = agent;
        this.loginOnline = loginOnline;
        this.login = login;

        this.loginService = new LoginService(getContext());
    }

    @Override
    public void doAction() {
        // The third argument is the negation of loginOnline, so an offline login passes true here.
        loginService.onLoginSuccess(agent, login, !loginOnline);
        intent = loginService.getChangePasswordIntent();

        TaskExceededExecutionJobIntentService.enqueueWork(UMovApplication.getInstance());
        new TaskExecutionManagerStorableService(getContext()).createSingleRecord();

        UMovApplication.getInstance().setFeatureToggle(new FeatureToggleService(getActivity()).getFeatureToggle());

        EcaManager ecaManager = new EcaManager(getActivity());
        // No next action is set in doAction; passing this as the event's behavior is what brings
        // control back to doActionFlow.
        ecaManager.run(new EcaPlatformEventAfterLogin(this), getActivity());
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * The ECA result and the dialogCancelled flag are ignored; the next step depends only on the
     * stored intent.
     */
    @Override
    public void doActionFlow(Result ecaResult, boolean dialogCancelled) {
        runAndCheckResult(() -> applyPendingResult());
    }

    @Override
    public LinkedAction getAction() {
        return this;
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * Lets code outside this class run the end of the flow (see doActionFlow).
     */
    public static void runPendingResult(ActionAfterLoginSuccessful action) {
        action.applyPendingResult();
    }

    private void applyPendingResult() {
        // Example: if getChangePasswordIntent returned null, ActionShowTasks follows; if it
        // returned an intent, that intent is launched instead and no next action is set.
        if(intent == null) {
            getResult().setNextAction(new ActionShowTasks(getActivity()));
        } else {
            getResult().setIntent(intent);
        }
    }
}
