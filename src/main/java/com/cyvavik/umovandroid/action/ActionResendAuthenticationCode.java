/*
 * Requests a fresh second-factor code for the login's workspace and user, then tells the user how
 * it went. doAction first posts a UI update that clears the token field and locks the buttons. It
 * then calls AuthService and, after a fixed two-second pause, posts a restore that relabels the
 * resend button for email or SMS and shows a toast.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionResendAuthenticationCode extends LinkedAction {

    private final AuthService authService;

    private final Login login;

    private final Button resendSMSButton;
    private final ProgressBar resendSMSProgressBar;

    private final Button confirmToken;

    private final EditText token;

    public ActionResendAuthenticationCode(Activity activity, Login login, Button resendSMSButton, ProgressBar resendSMSProgressBar, Button confirmToken, EditText token) {
        super(activity, false);
        this.confirmToken = confirmToken;
        this.token = token;
        authService = new AuthService(getActivity());
        this.login = login;
        this.resendSMSButton = resendSMSButton;
        this.resendSMSProgressBar = resendSMSProgressBar;
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {

        // The lock is posted before the service call, so the resend button shows the wait text and
        // spinner while the request runs.
        getActivity().runOnUiThread(this::lambdaDisableAuthUI);

        // The call runs on the thread running doAction, and response is used without a null check.
        LoginResponse response = this.authService.askSecondFactorAuthentication(login.getWorkspace(), login.getUser());

        // On success the toast text depends on the delivery channel; on failure the server's own
        // message is shown.
        if(response.isSuccess()){
            if(response.isTypeSendingEmail()){
                this.showMessageAndRestoretUI(getActivity().getString(R.string.resendEmailRequestSuccessMessage), response);
            }else {
                this.showMessageAndRestoretUI(getActivity().getString(R.string.resendSMSRequestSuccessMessage), response);
            }
        }else{
            this.showMessageAndRestoretUI(response.getMessage(), response);
        }
    }

    private void showMessageAndRestoretUI(String message, LoginResponse response){
        try {
            // The two-second sleep keeps the button locked at least that long after the response;
            // an interruption just skips the rest of the pause.
            Thread.sleep(2000);
        }catch(Exception e){};
        getActivity().runOnUiThread(() -> lambdaRestoretUI(message, response) );
    }

    private void lambdaDisableAuthUI(){
        // The token field is cleared and confirmToken disabled here; lambdaRestoretUI re-enables
        // only the resend button.
        this.token.setText("");
        this.confirmToken.setEnabled(false);
        this.resendSMSButton.setText(R.string.pleaseWait);
        this.resendSMSButton.setEnabled(false);
        this.resendSMSProgressBar.setVisibility(View.VISIBLE);
    }

    private void lambdaRestoretUI(String message, LoginResponse response){
        // The label follows the channel reported in this response, so a switch from SMS to email
        // shows up on the button.
        if(response.isTypeSendingEmail()) {
            this.resendSMSButton.setText(R.string.resendEmail);
        }else {
            this.resendSMSButton.setText(R.string.resendSMS);
        }
        this.resendSMSButton.setEnabled(true);
        this.resendSMSProgressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
