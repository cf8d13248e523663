/*
 * Checks a sign-up form before it is submitted. It fails with a localized all-fields-mandatory
 * message when the workspace is empty or when any field that the sign-up settings mark as
 * mandatory is empty. The settings come from a SignUpSettingsService created lazily from the
 * action's activity and reused afterwards. idd, ddd and phone are checked only when extra sign-up
 * data is shown.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.settingsproperties.FieldSettingsForProperties;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SignUpSettingsService;

public class CheckFieldsFilledOnSignUpConstraint implements ActionConstraint {
	
	private String workspace;
	private String userName;
	private String login;
	private String password;
	private String passwordConfirmation;
	private String email;

    private String idd;
	private String ddd;
	private String phone;

	private SignUpSettingsService signUpSettingsService;
	private boolean showDataExtraSignup;

	public CheckFieldsFilledOnSignUpConstraint() {
	}
	
	public CheckFieldsFilledOnSignUpConstraint(String workspace, 
			String userName, 
			String login, 
			String password, 
			String passwordConfirmation, 
			String email, 
            String idd,
			String ddd, 
			String phone,
			boolean showDataExtraSignup
	) {	
		this.workspace = workspace;
		this.userName = userName;
		this.login = login;
		this.password = password;
		this.passwordConfirmation = passwordConfirmation;
		this.email = email;
        this.idd = idd;
		this.ddd = ddd;
		this.phone = phone;
		this.showDataExtraSignup = showDataExtraSignup;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction validator) {
		signUpSettingsService = getSignUpSettingsService(validator.getActivity());
		SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();
		
		// The overload returns true when something is missing, so true here means failure.
		if(validate(signUpSettings)){
			return new ActionConstraintResult(false, LanguageService.getValue(validator.getActivity(), "newUserRegistration.allFieldsMandatoryMustBeFilledMessage"));
		}else{
			return new ActionConstraintResult(true);
		}
	}

	private SignUpSettingsService getSignUpSettingsService(
			Activity context) {
		if(signUpSettingsService == null){
			signUpSettingsService = new SignUpSettingsService(context);
		}
		
		return signUpSettingsService;
	}
	
	/**
	 * Evaluates left to right and stops at the first missing value. The workspace is required
	 * whatever the settings say. For example, with showDataExtraSignup false an empty phone never
	 * fails, even when phone is mandatory.
	 */
	public boolean validate(SignUpSettings signUpSettings) {
		return TextUtils.isEmpty(workspace) || 
				validateEmptyValueForFieldWhenMandatory(signUpSettings.getUser(), userName) ||
				validateEmptyValueForFieldWhenMandatory(signUpSettings.getLogin(), login) ||
				validateEmptyValueForFieldWhenMandatory(signUpSettings.getPassword(), password) ||
				validateEmptyValueForFieldWhenMandatory(signUpSettings.getConfirmPassword(), passwordConfirmation) ||
				validateEmptyValueForFieldWhenMandatory(signUpSettings.getEmail(), email) ||
				(showDataExtraSignup && (
(validateEmptyValueForFieldWhenMandatory(signUpSettings.getIdd(), idd) ||
							validateEmptyValueForFieldWhenMandatory(signUpSettings.getDdd(), ddd) ||
							validateEmptyValueForFieldWhenMandatory(signUpSettings.getPhone(), phone))));
	}
	
	/**
	 * TextUtils.isEmpty treats both null and "" as empty. A field that is not mandatory never
	 * counts as missing.
	 */
	public boolean validateEmptyValueForFieldWhenMandatory(FieldSettingsForProperties field, String value){
		if(field.isMandatory()){
			return TextUtils.isEmpty(value);
		}
		return false;
	}
	
	
	/**
	 * ddd and phone are the only values that can change after construction; idd cannot.
	 */
	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
