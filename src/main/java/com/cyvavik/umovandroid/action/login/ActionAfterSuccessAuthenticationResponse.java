/*
 * Handles a successful authentication response by putting the typed password and the two tokens
 * from the constructor onto the current agent, then choosing the next login step. When
 * LoginService says an online login is required, a login begun on the login screen goes straight
 * to a sync login, and any other goes back to the login screen marked to log in automatically.
 * Otherwise the login is finished without going online through ActionAfterLoginSuccessful with
 * loginOnline false.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionGoToLoginScreen;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class ActionAfterSuccessAuthenticationResponse extends LinkedAction {

    private final Login login;
    private final String accessToken;
    private final String thirdPartyToken;

    public ActionAfterSuccessAuthenticationResponse(Activity activity, Login login, String accessToken, String thirdPartyToken) {
        super(activity);
        this.login = login;
        this.accessToken = accessToken;
        this.thirdPartyToken = thirdPartyToken;
    }

    @Override
    public void doAction() {
        LoginService loginService = new LoginService(getActivity());

        Agent agent = new AgentService(getActivity()).getCurrentAgent();
        // The agent gets the password from the login object, not from the authentication response.
        agent.setPassword(login.getPassword());
        updateToken(agent);

        if(loginService.mustDoOnlineLogin(login, new SystemParametersService(getActivity()))) {
            if(login.isLoginFromLoginScreen()) {
                getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), login));
            } else {
                // The flag is set before the login is handed to ActionGoToLoginScreen, so that
                // screen receives it already marked for automatic login.
                login.setMustDoLoginAutomatically(true);
                getResult().setNextAction(new ActionGoToLoginScreen(getActivity(), login));
            }
        } else {
            getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, false, login));
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * Replaces both agent tokens with the values given to the constructor.
     */
    private void updateToken(Agent agent) {
        agent.setToken(accessToken);
        agent.setThirdPartyToken(thirdPartyToken);
    }
}
