/*
 * Fails validation with a localized message when the password and its confirmation differ, and
 * passes with no message otherwise.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Blocks sign-up while the password and its confirmation differ.
 */
public class CheckPasswordAndPasswordConfirmationIsDifferentOnSignUpConstraint implements ActionConstraint {

	private final String password;
	private final String passwordConfirmation;

	public CheckPasswordAndPasswordConfirmationIsDifferentOnSignUpConstraint(String password, String passwordConfirmation) {
		this.password = password;
		this.passwordConfirmation = passwordConfirmation;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		// TextUtils.equals counts two nulls as equal but a null and an empty string as different;
		// case and surrounding spaces matter, since nothing is trimmed.
		if (!TextUtils.equals(password, passwordConfirmation)) {
			return new ActionConstraintResult(false, LanguageService.getValue(action.getActivity(), "newUserRegistration.passwordAndConfirmationAreDifferentMessage"));
		}
		return new ActionConstraintResult(true);
	}
}
