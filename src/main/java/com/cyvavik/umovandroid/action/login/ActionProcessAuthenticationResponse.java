/*
 * Turns an auth service response into the next login step. A successful response leads either to
 * ActionAskSecondFactorAuthentication with the response's cellphone, or straight to
 * ActionAfterSuccessAuthenticationResponse with the access and third-party tokens. A failed
 * response sets a message and requests undo. On the login screen it is a plain message; elsewhere
 * it is a dialog whose dismissal queues ActionGoToLoginScreen.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionGoToLoginScreen;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityLogin;

import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.SignUpResponse;

public class ActionProcessAuthenticationResponse extends LinkedAction {

    private final AuthResponse authResponse;
    private final Login login;

    public ActionProcessAuthenticationResponse(Activity context, Login login, AuthResponse authResponse) {
        super(context);
        this.login = login;
        this.authResponse = authResponse;
    }

    @Override
    public void doAction() {
        AuthService authService = new AuthService(getActivity());
        LoginService loginService = new LoginService(getActivity());

        if (authService.isSuccessfulResponse(this.authResponse)) {
            // Users whose name matches either fixed internal name, ignoring case, skip the second
            // factor even when the response asks for it.
            if (loginService.usesTwoFactorAuthentication(this.authResponse) && this.isNotInternalUser()) {
                String cellPhone = ((LoginResponse) this.authResponse).getCellphone();
                getResult().setNextAction(new ActionAskSecondFactorAuthentication(getActivity(), this.login, cellPhone));
            } else {
                getResult().setNextAction(new ActionAfterSuccessAuthenticationResponse(getActivity(), this.login, getAccessToken(), getThirdPartyToken()));
            }
        } else {
            String message;

            // When SSL pinning is verified and the server message contains the invalid-certificate
            // marker, the stored public keys are cleared and the localized certificate error
            // replaces the server text.
            if (SettingsPropertiesService.getInstance().getSettingsProperties().isVerifySSLPinning() && this.authResponse.getMessage().contains("invalid.ssl.certificate")) {
                AppRuntime.getInstance().setPublicKeysInSharedPreferences(null);
                message = getActivity().getString(R.string.certificateErrorMessage);
            } else {
                message = this.authResponse.getMessage();
            }

            // On ActivityLogin the user can simply retry. Other screens get a dialog that leads
            // back to the login screen.
            if (getActivity() instanceof ActivityLogin) {
                getResult().setMessage(message);
            } else {
                getResult().setMessage(new ActionMessage(null, message, ActionMessageType.SIMPLE, (yes) -> {
                    dispatchDismissed(this, yes);
                }));
            }
            getResult().setUndo(true);
        }
    }

    private String getAccessToken() {
        // Both LoginResponse and SignUpResponse carry an access token; any other response type
        // yields a zero-length token.
        if (this.authResponse instanceof LoginResponse) {
            return ((LoginResponse) this.authResponse).getAccessToken();
        } else if (this.authResponse instanceof SignUpResponse) {
            return ((SignUpResponse) this.authResponse).getAccessToken();
        }

        return "";
    }

    private boolean isNotInternalUser() {
        return !this.login.getUser().equalsIgnoreCase("internalsupport") && !this.login.getUser().equalsIgnoreCase("suportetecnico");
    }

    private String getThirdPartyToken() {
        // Only LoginResponse supplies a third-party token, so a guest sign-up yields a zero-length
        // one.
        if (this.authResponse instanceof LoginResponse) {
            return ((LoginResponse) this.authResponse).getThirdPartyToken();
        }

        return "";
    }

    /**
     * Static entry used by the dialog callback. However the dialog is closed, the login screen is
     * queued next.
     */
    public static void dispatchDismissed(ActionProcessAuthenticationResponse aThis, boolean okOrCanceled) {
        aThis.goToLoginScreen(okOrCanceled);
    }

    private void goToLoginScreen(boolean okOrCanceled) {
        getResult().setNextAction(new ActionGoToLoginScreen(getActivity(), this.login));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
