/*
 * Asks AuthService to send a second authentication factor for the login's workspace and user. On
 * success it builds an intent for the code-input screen carrying the login, whether the response
 * says the code was sent by email, and the phone number given to the constructor. On failure it
 * shows the service's message and marks the result for undo, so no screen is opened.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationInputCode;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionAskSecondFactorAuthentication extends LinkedAction {

    private final Login login;
    private final String cellPhoneNumber;

    public ActionAskSecondFactorAuthentication(Activity activity, Login login, String cellPhoneNumber) {
        super(activity);
        this.login = login;
        this.cellPhoneNumber = cellPhoneNumber;
    }

    @Override
    public void doAction() {
        AuthService authService = new AuthService(getActivity());
        LoginResponse response = authService.askSecondFactorAuthentication(login.getWorkspace(), login.getUser());

        if(response.isSuccess()) {
            Intent intent = new Intent(getActivity(), ActivityTwoFactorAuthenticationInputCode.class);
            intent.putExtra(ActivityTwoFactorAuthenticationInputCode.ID_EXTRA_LOGIN_DATA, login);
            // The email flag is read from the response, not from the login, so it reflects how the
            // server sent the code.
            intent.putExtra(ActivityTwoFactorAuthenticationInputCode.ID_SECOND_FACTOR_SENT_BY_EMAIL, response.isTypeSendingEmail());
            intent.putExtra(ActivityTwoFactorAuthenticationInputCode.ID_EXTRA_CELL_PHONE_NUMBER, cellPhoneNumber);
            getResult().setIntent(intent);
        } else {
            getResult().setMessage(response.getMessage());
            // Undo is requested because the failed request leaves no screen to move on to.
            getResult().setUndo(true);
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
