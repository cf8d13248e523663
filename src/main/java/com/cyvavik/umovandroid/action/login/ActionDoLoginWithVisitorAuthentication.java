/*
 * Logs in as a visitor using only the workspace. When the login service requires an online login,
 * a guest account is signed up and the response goes to ActionProcessAuthenticationResponse.
 * Otherwise the stored agent is reused, but only if it logged in as a visitor or automatically.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.SignUpResponse;

public class ActionDoLoginWithVisitorAuthentication extends LinkedAction {

    private final AgentService agentService;
    private final Login login;
    private final AuthService authService;

    public ActionDoLoginWithVisitorAuthentication(Activity context, Login login) {
        super(context);
        this.agentService = new AgentService(getActivity());
        this.authService = new AuthService(getActivity());
        this.login = login;
    }

    @Override
    public void doAction() {
        LoginService loginService = new LoginService(getActivity());
        Agent currentAgent = this.agentService.getCurrentAgent();
        SignUpResponse accessToken;

        // A missing type becomes VISITOR before mustDoOnlineLogin inspects the login.
        if (this.login.getLoginType() == null) {
            this.login.setLoginType(LoginType.VISITOR);
        }
        SystemParametersService systemParametersService = new SystemParametersService(getActivity());
        if (loginService.mustDoOnlineLogin(this.login, systemParametersService)) {
            // Sign-up sends only the workspace; the user and password on the login are not used.
            accessToken = this.authService.signUpGuestUser(this.login.getWorkspace());
            getResult().setNextAction(new ActionProcessAuthenticationResponse(getActivity(), this.login, accessToken));
        } else {
            // Example: a stored agent with LoginType.USER_WORKSPACE_PASSWORD is refused here. Undo
            // is requested and the alreadyLoggedWithValidUser text is shown, and no next action is
            // queued.
            if (currentAgent.getLoginType() == LoginType.VISITOR || currentAgent.getLoginType() == LoginType.AUTOMATIC) {
                getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), currentAgent, false, this.login));
            } else {
                getResult().setUndo(true);
                getResult().setMessage(getActivity().getResources().getString(R.string.alreadyLoggedWithValidUser));
            }
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
