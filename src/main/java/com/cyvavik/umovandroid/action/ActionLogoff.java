/*
 * Logs the agent off. It refuses while photo sync runs and can ask for confirmation first. It then
 * expires the conversation token, clears local data and chains to either an exit action or the
 * login screen. The agent, services and system parameters are fetched once, when the action is
 * built, and reused when it runs. The outcome travels in the action result as a message, a finish
 * flag and the next action to run.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionLogoff extends LinkedAction {

    private final boolean showConfirmMessage;

    private final Agent agent;
    private final AgentService agentService;
    private final SettingsPropertiesService settingsPropertiesService;
    private final LoginService loginService;
    private final AuthService authService;
    private final SystemParameters systemParameters;

    public ActionLogoff(Activity activity, boolean actionMustRunInBackground) {
        // Confirmation is asked unless the three-argument constructor turns it off.
        this(activity, actionMustRunInBackground, true);
    }

    public ActionLogoff(Activity activity, boolean actionMustRunInBackground, boolean showConfirmMessage) {
        super(activity, actionMustRunInBackground);
        this.showConfirmMessage = showConfirmMessage;

        settingsPropertiesService = SettingsPropertiesService.getInstance();
        loginService = new LoginService(getActivity());
        SystemParametersService systemParametersService = new SystemParametersService(getActivity());
        systemParameters = systemParametersService.getSystemParameters();
        authService = new AuthService(getActivity());
        agentService = new AgentService(getActivity());
        agent = agentService.getCurrentAgent();
    }

    @Override
    public void doAction() {
        // While photo synchronisation runs, logoff is refused with a message and nothing else
        // changes.
        if (MediaSyncController.getInstance().isSynchronizing()) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.photoSyncExecution"));
            return;
        }

        if (showConfirmMessage) {
            String message = LanguageService.getValue(getActivity(), "general.confirmExit");
            // The callback replaces the result with a fresh one before acting. A declined
            // confirmation therefore leaves an empty result, and a confirmed one carries only what
            // doLogoff sets.
            final ActionMessage confirmMessage = new ActionMessage(null, message, ActionMessageType.CONFIRMATION, confirm -> {
                ActionResult result = new ActionResult();
                setResult(result);

                if (confirm) {
                    doLogoff();
                }
            });
            getResult().setMessage(confirmMessage);
        } else {
            doLogoff();
        }
    }

    private void doLogoff() {
        expireConversationToken();

        // The current screen is asked to finish whichever next action follows.
        getResult().setFinishActivity(true);

        ClearDataService clearDataService = new ClearDataService(getActivity());
        clearDataService.releaseForLogoff();

        AppRuntime.getInstance().setGeoPositionHistoricalLogUserDoLogoff(true);

        // A settings flag picks the next step. Either the app exits, or an empty login is built
        // and the login or tour screen opens, marked as coming from logoff.
        if (settingsPropertiesService.getSettingsProperties().getLoginSettings().getNotShowLoginScreen()) {
            getResult().setNextAction(new ActionExit(getActivity()));
        } else {
            Login loguin = loginService.createLogin(null, null);
            ActionGoToLoginOrTour actionGoToLogin = new ActionGoToLoginOrTour(getActivity(), loguin);
            actionGoToLogin.setCalledFromLogoff(true);
            getResult().setNextAction(actionGoToLogin);
        }
    }

    private void expireConversationToken() {
        // The token is expired and cleared only for these two authentication type values; for any
        // other value the agent is left untouched.
        if (systemParameters.getAuthenticationTypes() == 1 || systemParameters.getAuthenticationTypes() == 2) {
            // The expiry request runs on its own thread. Logoff neither waits for it nor sees its
            // outcome. The token is taken now, before it is cleared below.
            final String token = agent.getToken();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    authService.expireConversation(token);
                }
            }).start();
            // Clearing and saving the token happens at once, whether or not the remote expiry
            // later succeeds.
            agent.setToken("");
            agentService.update(agent);
        }
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
