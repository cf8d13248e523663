/*
 * Asks the auth service to start password recovery for a workspace and user, then reacts according
 * to how the server will deliver the reset. An SMS reset opens the code-entry screen with the
 * workspace and user as extras and finishes the current screen. If the SMS request fails, the
 * error is shown and the action is undone. Any other delivery type shows the server's message in a
 * dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.ActivityResetPasswordUsingSMS;

import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.PasswordResetFormType;

public class ActionForgotMyPassword extends LinkedAction {

	private String workspace;
	private String username;
	private AuthService authService;

	public ActionForgotMyPassword(Activity activity, String workspace, String username) {
		super(activity, true);
		this.workspace = workspace;
		this.username = username;
		this.authService = new AuthService(activity);
	}

	/**
	 * Success means a non-null status equal to HTTP OK's code; both sides go through intValue, so
	 * boxed values are compared by value, not by reference.
	 */
	private boolean isPasswordRecoverResponseOk(PasswordRecoverResponse passwordRecoverResponse) {
		return (passwordRecoverResponse != null) && (passwordRecoverResponse.getStatus() != null) 
				&& (HttpStatus.OK.getStatusCode().intValue() == passwordRecoverResponse.getStatus().intValue());
	}

	private Runnable getOnClicOkBackToLoginScreen() {
		return new Runnable() {
			@Override
			public void run() {
				new ActionBack(getActivity()).execute();
			}
		};
	}

	private void showMessageDialogWithPasswordResponse(PasswordRecoverResponse passwordRecoverResponse) {
		if (passwordRecoverResponse != null) {

			// The OK button returns to the login screen only after a successful request; on
			// failure no callback is passed to the dialog.
			Runnable onClickOk = null;
			if (isPasswordRecoverResponseOk(passwordRecoverResponse)) {
				onClickOk = getOnClicOkBackToLoginScreen();
			}

			MaterialDesignShowMessageService.getInstance()
					.showSimpleMessage(
							getActivity(), 
							"", 
							passwordRecoverResponse.getMessage(), 
							onClickOk,
							false, null);
		}
	}

	private void showSMSVerificationCodeInputScreen(PasswordRecoverResponse passwordRecoverResponse) {
		if (passwordRecoverResponse.isSuccess()) {
			Intent intent = new Intent(getActivity(), ActivityResetPasswordUsingSMS.class);
			intent.putExtra(ActivityResetPasswordUsingSMS.ID_EXTRA_WORKSPACE, workspace);
			intent.putExtra(ActivityResetPasswordUsingSMS.ID_EXTRA_USER, username);

			getResult().setIntent(intent);
			getResult().setFinishActivity(true);
		} else {
			getResult().setMessage(passwordRecoverResponse.getMessage());
			getResult().setUndo(true);
		}
	}

	@Override
	public void doAction() {

		PasswordRecoverResponse passwordRecoverResponse = authService.forgotPassword(workspace, username);
		// The delivery type returned by the server, not anything chosen locally, decides between
		// the SMS code screen and a message dialog.
		if (passwordRecoverResponse.getSendType() == PasswordResetFormType.SMS) {
			showSMSVerificationCodeInputScreen(passwordRecoverResponse);
		} else {
			showMessageDialogWithPasswordResponse(passwordRecoverResponse);
		}
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}
