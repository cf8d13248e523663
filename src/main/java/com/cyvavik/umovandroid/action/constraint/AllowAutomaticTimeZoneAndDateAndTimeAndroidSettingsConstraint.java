/*
 * Fails an action when the phone's automatic date, time and time zone settings check does not
 * report OK, and passes on that check's own message. The service is built from the action's
 * activity on the first validate call and kept for later calls.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.service.PhoneParametersService;

public class AllowAutomaticTimeZoneAndDateAndTimeAndroidSettingsConstraint implements ActionConstraint {

	private PhoneParametersService phoneParametersService;

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		// Must run first, because buildActionConstraintResult reads the field without a null
		// check.
		phoneParametersService = getPhoneParametersService(action.getActivity());
		return buildActionConstraintResult();
	}
	
	private ActionConstraintResult buildActionConstraintResult() {
		GeneralStatusMessageAndData generalStatusMessageAndData = phoneParametersService.automaticDateAndTimeSettingsValidation(true);
		
		if (generalStatusMessageAndData.isOk()) {
			return new ActionConstraintResult();
		} else {
			ActionConstraintResult result = new ActionConstraintResult(false);
			result.setMessage(generalStatusMessageAndData.getMessage());
			return result;
		}
	}
	
	/**
	 * Returns the stored service or a new one; validate is what stores it.
	 */
	private PhoneParametersService getPhoneParametersService(Activity activity) {
		if(phoneParametersService != null) {
			return phoneParametersService;
		} else {
			return new PhoneParametersService(activity);
		}
	}

}
