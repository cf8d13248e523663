/*
 * Checks the second-factor code the user entered with the auth service, for the login's workspace
 * and user. On success the response's access and third-party tokens go to
 * ActionAfterSuccessAuthenticationResponse and the current activity is finished. On failure only
 * the server message is set, and the activity stays open.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionValidateSecondFactorAuthentication extends LinkedAction {

    private final String code;
    private final Login login;

    public ActionValidateSecondFactorAuthentication(Activity context, String code, Login login) {
        super(context);
        this.code = code;
        this.login = login;
    }

    @Override
    public void doAction() {
        AuthService authService = new AuthService(getActivity());
        LoginResponse loginResponse = authService.validateSecondFactorAuthentication(this.login.getWorkspace(), this.login.getUser(), this.code);

        if (new AuthService(getActivity()).isSuccessfulResponse(loginResponse)) {
            getResult().setNextAction(new ActionAfterSuccessAuthenticationResponse(getActivity(), this.login, loginResponse.getAccessToken(), loginResponse.getThirdPartyToken()));
            getResult().setFinishActivity(true);
        } else {
            getResult().setMessage(loginResponse.getMessage());
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
