/*
 * Authenticates a user by workspace, user name and password, choosing between a local check
 * against the stored agent and an online call to the auth service. doAction checks the fields and
 * fills in a default login type. It then either goes online at once or lets a system parameter
 * pick offline, online or forced online. The offline path compares passwords, may first offer an
 * online attempt, logs the access in the background and hands the agent to
 * ActionAfterLoginSuccessful. The online path loads pinned certificates and chains
 * ActionProcessAuthenticationResponse. Outcomes are recorded on the action result, not returned.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.WorkingJourneyScheduleService;
import com.cyvavik.umovandroid.sslpinning.SSLPinningService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.AuthResponse;

public class ActionDoLoginWithUserAndPasswordAuthentication extends LinkedAction {

    public final Login login;
    /**
     * Public so that ActionManageLoginByMicrosoftActiveDirectory can read the current agent
     * through it.
     */
    public final AgentService agentService;
    private final SystemParametersService systemParametersService;
    private final AuthService authService;

    public ActionDoLoginWithUserAndPasswordAuthentication(Activity context, Login login) {
        super(context);
        this.login = login;
        this.systemParametersService = new SystemParametersService(getActivity());
        this.authService = new AuthService(getActivity());
        this.agentService = new AgentService(getActivity());
    }

    private boolean allFieldsAreFilled() {
        // All three values must be present, because TextUtils.isEmpty counts both null and
        // zero-length text as empty.
        return !TextUtils.isEmpty(login.getWorkspace()) && !TextUtils.isEmpty(login.getUser()) && !TextUtils.isEmpty(login.getPassword());
    }

    @Override
    public void doAction() {
        if (allFieldsAreFilled()) {
            LoginService loginService = new LoginService(getActivity());

            // Only a missing type is defaulted, so a type the caller already set is kept.
            if (this.login.getLoginType() == null) {
                this.login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
            }

            // When the login service demands an online login, the config switch is skipped and the
            // call is forced online. The returned status is ignored here, because in this mode
            // failures are written to the action result.
            if (loginService.mustDoOnlineLogin(this.login, this.systemParametersService)) {
                doOnlineAuthentication(true, false);
            } else {
                executeAuthenticationTypeByConfig();
            }
        } else {
            // No authentication is tried. The localized message and the undo request are the whole
            // outcome.
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.allFieldsMustBeFilled"));
            getResult().setUndo(true);
        }
    }

    public void executeAuthenticationTypeByConfig() {
        SystemParameters systemParameters = this.systemParametersService.getSystemParameters();

        // Example: 0 checks the password locally, 1 goes online without forcing, and 2 goes online
        // with forceOnlineLogin set. Any other value leaves the result untouched.
        if(systemParameters.getAuthenticationTypes() == 0) {
            doOfflineAuthentication();
        } else if(systemParameters.getAuthenticationTypes() == 1) {
            doOnlineAuthentication(false, false);
        } else if(systemParameters.getAuthenticationTypes() == 2) {
            doOnlineAuthentication(true, false);
        }
    }

    public void doOfflineAuthentication() {
        Agent currentAgent = this.agentService.getCurrentAgent();

        // A mismatch with the stored agent password does not end the login; it falls through to a
        // forced online login in the else branch.
        if (this.isCorrectPassword(currentAgent)) {
            DataService dataService = new DataService(getActivity());
            DataResult<Void> dataResult = dataService.mustShowSuggestionToSyncOnLogin();

            // When the data service suggests a sync, the decision moves into a confirmation dialog
            // whose callback finishes the login. Otherwise offline login goes ahead at once.
            if(dataResult.isOk()) {
                getResult().setMessage(new ActionMessage(null, dataResult.getMessage(), ActionMessageType.CONFIRMATION, yes -> {
                    if (yes) {
                        // In returning mode a success only queues the response processor. A
                        // failure only comes back in this object, so the code below shows it,
                        // clears the force flag and falls back to offline login.
                        GeneralStatusMessageAndData authenticationResult = runOnlineAuthentication(this);

                        if(!authenticationResult.isOk()) {
                            // The toast is posted to the UI thread so it can be shown from
                            // whatever thread runs the callback.
                            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), authenticationResult.getMessage(), Toast.LENGTH_LONG).show());
                            this.login.setForceOnlineLogin(false);
                            this.registerOfflineLoginOnUMovAuth();
                            this.executeOfflineLogin(currentAgent);
                        }
                    } else {
                        this.registerOfflineLoginOnUMovAuth();
                        this.executeOfflineLogin(currentAgent);
                    }
                }));
            } else {
                this.registerOfflineLoginOnUMovAuth();
                this.executeOfflineLogin(currentAgent);
            }
        } else {
            doOnlineAuthentication(true, false);
        }
    }

    // Chamado em ActionManageLoginByMicrosoftActiveDirectory
    public void registerOfflineLoginOnUMovAuth() {
        // logAccess runs on its own thread, and any exception is printed and dropped, so logging
        // neither delays nor stops the offline login.
        new Thread(() -> {
            try {
                AuthService authService = getAuthService(this);
                authService.logAccess(this.login);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }).start();
    }

    /**
     * There are two reporting modes. With initializingTheApplication false, a certificate failure
     * goes to the action result and any response is queued for processing. With true, errors go
     * only into the returned object, and a next action is set only for a successful response.
     */
    private GeneralStatusMessageAndData doOnlineAuthentication(boolean forceOnlineLogin, boolean initializingTheApplication) {
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();
        result.setOk(true);

        SSLPinningService sslPinningService = new SSLPinningService(getActivity());

        // If the pinned certificates cannot be loaded, no request is sent and the certificate
        // error string is reported instead.
        if (sslPinningService.loadCertificates()) {
            // The flag is stored on the Login object that is then passed to the next action.
            login.setForceOnlineLogin(forceOnlineLogin);

            AuthResponse authResponse = authService.loginUmovme(login.getWorkspace(), login.getUser(), login.getPassword());

            if (initializingTheApplication) {
                if (authService.isSuccessfulResponse(authResponse)) {
                    getResult().setNextAction(new ActionProcessAuthenticationResponse(getActivity(), this.login, authResponse));
                } else {
                    result.setOk(false);
                    result.setMessage(authResponse.getMessage());
                }
            } else {
                getResult().setNextAction(new ActionProcessAuthenticationResponse(getActivity(), this.login, authResponse));
            }
        } else {
            if (initializingTheApplication) {
                result.setOk(false);
                result.setMessage(getActivity().getString(R.string.loadCertificatesError));
            } else {
                getResult().setMessage(getActivity().getString(R.string.loadCertificatesError));
            }
        }

        return result;
    }

    private boolean isCorrectPassword(Agent currentAgent) {
        // Exact, case-sensitive String.equals between the stored agent password and the typed one.
        return currentAgent.getPassword().equals(this.login.getPassword());
    }

    // Chamado em ActionManageLoginByMicrosoftActiveDirectory
    public void executeOfflineLogin(Agent currentAgent) {
        // An agent barred from offline login outside the working journey gets in only when the
        // schedule service allows work now. Otherwise only a message is set and no next action
        // follows.
        if (currentAgent.isDenyOfflineLoginOutOfWorkingJourneySchedule()) {
            WorkingJourneyScheduleService workingJourneyScheduleService = new WorkingJourneyScheduleService(getActivity());
            if (workingJourneyScheduleService.agentIsEnableToWorkNow()) {
                goToAfterLoginSuccessful(currentAgent);
            } else {
                getResult().setMessage(LanguageService.getValue(getActivity(), "message.agentOutOfWorkingJourney"));
            }
        } else {
            goToAfterLoginSuccessful(currentAgent);
        }
    }

    private void goToAfterLoginSuccessful(Agent currentAgent) {
        getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), currentAgent, false, this.login));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * These static helpers give the dialog callback and the background thread access to the
     * private service and online path through an instance.
     */
    public static AuthService getAuthService(ActionDoLoginWithUserAndPasswordAuthentication action) {
        return action.authService;
    }

    public static GeneralStatusMessageAndData runOnlineAuthentication(ActionDoLoginWithUserAndPasswordAuthentication action) {
        // Always forces online login in returning mode, so the caller must inspect the returned
        // status itself.
        return action.doOnlineAuthentication(true, true);
    }
}
