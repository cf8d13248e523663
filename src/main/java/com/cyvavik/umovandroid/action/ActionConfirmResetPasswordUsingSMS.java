/*
 * Submits a password reset that uses an SMS verification code to AuthService and reports the
 * outcome. The server message is shown in both cases. Success finishes the current screen, while
 * failure marks the result for undo and leaves the screen open.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.AuthService;

import me.zenromex.auth.client.model.AuthResponse;

public class ActionConfirmResetPasswordUsingSMS extends LinkedAction {
    private String workspace;
    private String user;
    private String verificationCode;
    private String passwordConfirmation;
    private String newPassword;

    public ActionConfirmResetPasswordUsingSMS(Activity activity, String workspace, String user, String verificationCode, String newPassword, String passwordConfirmation) {
        super(activity);
        this.workspace = workspace;
        this.user = user;
        this.verificationCode = verificationCode;
        this.newPassword = newPassword;
        this.passwordConfirmation = passwordConfirmation;
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {
        // All five values go to AuthService unchecked; any matching of the password and its
        // confirmation is left to the service's reply.
        AuthResponse response = new AuthService(getActivity()).resetPassword(this.workspace, this.user, this.verificationCode, this.newPassword, this.passwordConfirmation);

        if (response.isSuccess()) {
            getResult().setFinishActivity(true);
            getResult().setMessage(response.getMessage());
        } else {
            // Marking undo on failure keeps the user on the form so the code or passwords can be
            // corrected.
            getResult().setUndo(true);
            getResult().setMessage(response.getMessage());
        }
    }

    @Override
    public void saveStateForRestore() {
    }
}
