/*
 * Starts a login from an NFC tag intent. Only an NDEF_DISCOVERED intent is accepted, and only on
 * first login. The login read from the intent is then validated, given the force-online flag and
 * the NFC password login type, and passed to user-and-password authentication. Every rejection
 * sets undo; invalid tag data and an existing login also show a message, while an unusable intent
 * shows none.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.type.LoginType;

public class ActionDoLoginWithNFC extends LinkedAction {

    private final Intent nfcIntent;
    private final boolean forceOnlineLogin;

    public ActionDoLoginWithNFC(Activity activity, Intent nfcIntent, boolean forceOnlineLogin) {
        super(activity);
        this.nfcIntent = nfcIntent;
        this.forceOnlineLogin = forceOnlineLogin;
    }

    @Override
    public void doAction() {
        LoginService loginService = new LoginService(getActivity());
        loginService.getLoginSettings();

        if(isIntentValid()) {
            if(loginService.isFirstLogin()) {
                Login login = loginService.createLoginFromNFCIntent(nfcIntent);
                if(loginService.isNFCLoginValid(login)) {
                    login.setForceOnlineLogin(forceOnlineLogin);
                    doLoginWithPassword(login);
                } else {
                    getResult().setMessage(getActivity().getString(R.string.invalidNFCLoginData));
                    getResult().setUndo(true);
                }
            } else {
                getResult().setMessage(getActivity().getString(R.string.loginAlreadyMadeMessageTitle),
                        getActivity().getString(R.string.loginAlreadyMadeMessageContent));
                getResult().setUndo(true);
            }
        } else {
            getResult().setUndo(true);
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    /**
     * A null intent, or any other action such as TECH_DISCOVERED, counts as invalid.
     */
    private boolean isIntentValid() {
        return nfcIntent != null && "android.nfc.action.NDEF_DISCOVERED".equals(nfcIntent.getAction());
    }

    private void doLoginWithPassword(Login login) {
        // The NFC login type is set just before chaining, so user-and-password authentication
        // receives a login already marked as coming from a tag.
        login.setLoginType(LoginType.USER_WORKSPACE_PASSWORD_NFC);
        getResult().setNextAction(new ActionDoLoginWithUserAndPasswordAuthentication(getActivity(), login));
    }
}
