package com.cyvavik.umovandroid.action.constraint;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Blocks sign-up when an e-mail was typed that is not an e-mail address. An empty e-mail passes
 * here; whether it may be empty is CheckFieldsFilledOnSignUpConstraint's concern.
 */
public class CheckEmailValidOnSignUpConstraint implements ActionConstraint {

	private final String email;

	public CheckEmailValidOnSignUpConstraint(String email) {
		this.email = email;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
			return new ActionConstraintResult(false, LanguageService.getValue(action.getActivity(), "newUserRegistration.invalidEmailMessage"));
		}
		return new ActionConstraintResult(true);
	}
}
