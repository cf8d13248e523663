/*
 * Logs in automatically as a visitor: builds a login through LoginService and chains visitor
 * authentication. The action declares that it must be retried, and its retry shows a confirmation
 * message. Confirming runs the visitor login again; declining chains ActionExit.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.res.Resources;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionDoLoginWithAutomaticAuthentication extends LinkedAction {

    public ActionDoLoginWithAutomaticAuthentication(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        doLoginAsVisitor();
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {
    }

    /**
     * Always true, so the retry prompt is offered for this action.
     */
    @Override
    public boolean mustRetryAction() {
        return true;
    }

    @Override
    public void retryAction() {
        showRetryMessage();
    }

    private void doLoginAsVisitor() {
        LoginService loginService = new LoginService(getActivity());

        // A new login is built on every attempt, including each retry.
        Login login = loginService.createLoginForAutomaticAuthentication();
        getResult().setNextAction(new ActionDoLoginWithVisitorAuthentication(getActivity(), login));
    }

    private void showRetryMessage() {
        Resources resources = getActivity().getResources();
        String message = resources.getString(R.string.doLoginWithAutomaticAuthenticationRetryMessage);

        ActionMessage.ActionMessageCallback callback = new ActionMessage.ActionMessageCallback() {

            @Override
            public void onMessageDismissed(boolean confirmed) {
                // Confirmed repeats the visitor login; dismissing without confirming exits the
                // app.
                if(confirmed) {
                    retryLogin();
                } else {
                    exitApp();
                }
            }
        };

        // The title is null and the CONFIRMATION type gives the callback the user's yes or no.
        ActionMessage actionMessage = new ActionMessage(null, message, ActionMessageType.CONFIRMATION, callback);
        getResult().setMessage(actionMessage);
    }

    private void exitApp() {
        getResult().setNextAction(new ActionExit(getActivity()));
    }

    private void retryLogin() {
        doLoginAsVisitor();
    }
}
