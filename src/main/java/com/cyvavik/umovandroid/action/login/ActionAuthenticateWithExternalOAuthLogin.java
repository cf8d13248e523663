/*
 * Completes an external OAuth login by sending the authorization code, the login and a redirect
 * URI to AuthService. On a successful response the returned user name goes into the login, and the
 * access token, third-party token with its expiry and conversation token go onto the current agent
 * before a sync login is chained. On failure only the response message is shown and no next action
 * is set. The redirect URI is read from an Active Directory URL in the login settings rather than
 * stored on its own.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.net.Uri;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionAuthenticateWithExternalOAuthLogin extends LinkedAction {

    /**
     * These initializers run after super(activity) returns, so getActivity() is already usable
     * here.
     */
    private final AuthService authService = new AuthService(getActivity());
    private final AgentService agentService = new AgentService(getActivity());
    private final SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();

    private final String code;
    private final Login login;

    public ActionAuthenticateWithExternalOAuthLogin(Activity activity, String code, Login login) {
        super(activity);
        this.code = code;
        this.login = login;
    }

    @Override
    public void doAction() {
        LoginResponse response = authService.doExternalOAuthLogin(login, code, getRedirectUri());

        // Success is judged by authService.isSuccessfulResponse, not by a flag read directly here.
        if(authService.isSuccessfulResponse(response)) {
            Agent agent = agentService.getCurrentAgent();
            login.setUser(response.getLogin());
            agent.setToken(response.getAccessToken());
            agent.setThirdPartyToken(response.getThirdPartyToken());
            agent.setThirdPartyTokenExpiresAt(response.getExpiresAt());
            agent.setConversationToken(response.getConversationToken());
            // The sync login receives a login whose user now comes from the server response rather
            // than from user input.
            getResult().setNextAction(new ActionDoLoginWithSync(getActivity(), login));
        } else {
            getResult().setMessage(response.getMessage());
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * A null workspace would throw in equalsIgnoreCase, so the login must carry a workspace before
     * doAction runs.
     */
    private String getRedirectUri() {
        // Um workspace específico usa a URL de SIT do Active Directory
        String url = login.getWorkspace().equalsIgnoreCase("hmlsampleco")
                ? settingsPropertiesService.getSettingsProperties().getLoginSettings().getMicrosoftActiveDirectoryUrlSit()
                : settingsPropertiesService.getSettingsProperties().getLoginSettings().getMicrosoftActiveDirectoryUrl();
        return Uri.parse(url).getQueryParameter("redirect_uri");
    }
}
