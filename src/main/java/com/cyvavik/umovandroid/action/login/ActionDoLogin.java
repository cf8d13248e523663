/*
 * Chooses which login route to chain next. The Active Directory flag wins over everything else.
 * Otherwise, when the login screen is available, a visitor session goes to visitor authentication
 * and any other session to user-and-password authentication. With no login screen, automatic
 * authentication is chained and the login passed in is not forwarded.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;

public class ActionDoLogin extends LinkedAction {

    /**
     * Defaults to false, so the Active Directory branch is taken only after the setter has been
     * called with true.
     */
    private boolean doLoginOnMicrosoftActiveDirectory;
    private final Login login;

    public ActionDoLogin(Activity activity, Login login) {
        super(activity);
        this.login = login;
    }

    @Override
    public void doAction() {
        LoginService loginService = new LoginService(getActivity());

        if(doLoginOnMicrosoftActiveDirectory) {
            getResult().setNextAction(new ActionManageLoginByMicrosoftActiveDirectory(getActivity(), login));
        } else if(loginService.isLoginScreenAvailable()) {
            if(loginService.isLoggedInAsVisitor()) {
                getResult().setNextAction(new ActionDoLoginWithVisitorAuthentication(getActivity(), login));
            } else {
                getResult().setNextAction(new ActionDoLoginWithUserAndPasswordAuthentication(getActivity(), login));
            }
        } else {
            getResult().setNextAction(new ActionDoLoginWithAutomaticAuthentication(getActivity()));
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * Has effect only if called before doAction, which reads the flag once.
     */
    public void setDoLoginOnMicrosoftActiveDirectory(boolean doLoginOnMicrosoftActiveDirectory) {
        this.doLoginOnMicrosoftActiveDirectory = doLoginOnMicrosoftActiveDirectory;
    }
}
