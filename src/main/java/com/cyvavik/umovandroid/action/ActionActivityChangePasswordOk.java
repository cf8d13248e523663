/*
 * Validates a password change request and, when every check passes, asks the profile service to
 * change the password on the server using the agent's token. Checks run in a fixed order, and the
 * first failure sets a message on the action result and stops. A successful server reply prepares
 * agent data for the change, routes to login or the tour and finishes the current screen. As a
 * sync listener it clears the passwords held by the history service when a sync ends and, on an ok
 * result, stores the new password on the local agent and moves to the task list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ChangePasswordHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.profile.ProfileService;
import com.cyvavik.umovandroid.sync.SyncListener;

import me.zenromex.auth.client.model.AuthResponse;

public class ActionActivityChangePasswordOk extends LinkedAction implements SyncListener {
    /**
     * Inclusive maximum length of the new password: 20 characters pass, 21 are rejected.
     */
    private static final int CHARACTER_LIMIT = 20;
    private final String currentPassword;
    private final String newPassword;
    private final String repeatNewPassword;
    /**
     * Created in the constructor but replaceable through the setters, so the validation path can
     * run against other service instances.
     */
    private ChangePasswordHistoricalService changePasswordHistoricalService;
    private AgentService agentService;
    private final LoginService loginService;

    public ActionActivityChangePasswordOk(Activity activity, String currentPassword, String newPassword, String repeatNewPassword) {
        super(activity, true);
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.repeatNewPassword = repeatNewPassword;
        this.changePasswordHistoricalService = new ChangePasswordHistoricalService(getActivity());
        this.agentService = new AgentService(getActivity());
        this.loginService = new LoginService(getActivity());
    }

    @Override
    public void doAction() {
        Agent currentAgent = agentService.getCurrentAgent();
        String agentPassword = currentAgent.getPassword();

        // A stored password of null skips the current-password check, so the flow goes straight on
        // to the new-password checks.
        if (agentPassword != null && !agentPassword.equals(currentPassword)) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "changePassword.message.wrongCurrentPassword"));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "changePassword.message.emptyNewPassword"));
            return;
        }

        // The comparison ignores case, so a current password abc and a new password ABC count as
        // unchanged and are rejected.
        if (newPassword.equalsIgnoreCase(currentPassword)) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "changePassword.message.newPasswordMustBeDifferent"));
            return;
        }

        // The repeat must match exactly, including case.
        if (!newPassword.equals(repeatNewPassword)) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "changePassword.message.wrongRepeatPassword"));
            return;
        }

        if (newPassword.length() > CHARACTER_LIMIT) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "changePassword.message.maxLengthOfPasswordIsInvalid"));
            return;
        }

        // Last check: the history service applies the agent's password validation rules, and on
        // failure its message is shown as it is.
        ValidationResult validResult = changePasswordHistoricalService.validatePassword(currentAgent.getPasswordValidation(), newPassword);

        if (!validResult.getStatus()) {
            getResult().setMessage(validResult.getMessage());
            return;
        }

        updateAgentPassword();
    }

    public void updateAgentPassword() {
        // Built per call with the sections currently held by TaskExecutionManager; the agent is
        // read again rather than reused from doAction.
        ProfileService profileService = new ProfileService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());

        Agent currentAgent = agentService.getCurrentAgent();

        AuthResponse response = profileService.updateAgentPassword(currentAgent.getToken(), currentPassword, newPassword);

        if (response.isSuccess()) {
            agentService.prepareDataAfterChangePassword();
            login();
        } else {
            getResult().setMessage(response.getMessage());
        }
    }

    private void login() {
        // Both login arguments are null, and the current activity is finished so the login or tour
        // flow replaces it.
        getResult().setNextAction(new ActionGoToLoginOrTour(getActivity(), loginService.createLogin(null, null)));
        getResult().setFinishActivity(true);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public ActionBehavior getActionBehavior() {
        return null;
    }

    @Override
    public void onSyncBegin() {

    }


    @Override
    public void onSyncEnd(final boolean success, final SyncResult syncResult, boolean isCommitOnFinishedTasks) {
        // The stored passwords are cleared before the status check, so they are dropped whether or
        // not the sync succeeded; the parameters are final because the runnable reads them.
        runAndCheckResult(new Runnable() {
            @Override
            public void run() {
                changePasswordHistoricalService.setCurrentPassword(null);
                changePasswordHistoricalService.setNewPassword(null);

                if (success && syncResult.isStatusOk()) {
                    // A fresh AgentService is used here, not the field that setAgentService can
                    // replace.
                    AgentService agentService = new AgentService(getActivity());
                    Agent agent = agentService.getCurrentAgent();

                    agent.setPassword(newPassword);
                    agentService.update(agent);

                    getResult().setNextAction(new ActionShowTasks(getActivity()));
                    getResult().setFinishActivity(true);
                }
            }
        });
    }

    public void setAgentService(AgentService agentService) {
        this.agentService = agentService;
    }

    @Override
    public String getDataOnlineQuery() {
        return null;
    }

    public void setChangePasswordHistoricalService(ChangePasswordHistoricalService changePasswordHistoricalService) {
        this.changePasswordHistoricalService = changePasswordHistoricalService;
    }
}
