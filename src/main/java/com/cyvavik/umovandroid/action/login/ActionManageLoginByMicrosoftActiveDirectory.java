/*
 * Handles Microsoft Active Directory users by reusing the offline path of the user-and-password
 * action while routing online login to a separate activity. Three cases send the user to
 * ActivityMicrosoftActiveDirectoryAuthentication: no recorded third-party token expiry, an expired
 * token, or a mobile parameter requiring the next login to be online. Otherwise the access is
 * logged in the background and offline login runs for the current agent.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.view.ActivityMicrosoftActiveDirectoryAuthentication;

public class ActionManageLoginByMicrosoftActiveDirectory extends ActionDoLoginWithUserAndPasswordAuthentication {


    public ActionManageLoginByMicrosoftActiveDirectory(Activity context, Login login) {
        super(context, login);
    }

    @Override
    public void doAction() {
        // The inherited field check and password comparison are bypassed; only the token state and
        // mobile parameters decide the path.
        Agent currentAgent = this.agentService.getCurrentAgent();

        if (TextUtils.isEmpty(currentAgent.getThirdPartyTokenExpiresAt())) {
            doOnlineAuthenticationByMicrosoftActiveDirectory();
        } else {
            MobileParametersService mobileParametersService = new MobileParametersService(getActivity());

            if (this.agentService.isThirdPartyTokenHasExpired(currentAgent) || mobileParametersService.getMobileParameters().isNextLoginNeedsToBeOnline()) {
                doOnlineAuthenticationByMicrosoftActiveDirectory();
            } else {
                this.registerOfflineLoginOnUMovAuth();
                this.executeOfflineLogin(currentAgent);
            }
        }
    }

    private void doOnlineAuthenticationByMicrosoftActiveDirectory() {
        // The Login travels as an intent extra, and the intent is recorded on the result instead
        // of a next action.
        Intent intent = new Intent(getActivity(), ActivityMicrosoftActiveDirectoryAuthentication.class);
        intent.putExtra(ActivityMicrosoftActiveDirectoryAuthentication.LOGIN_EXTRA, login);
        getResult().setIntent(intent);
    }
}
