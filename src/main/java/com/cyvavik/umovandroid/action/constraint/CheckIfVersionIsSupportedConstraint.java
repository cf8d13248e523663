/*
 * Blocks an action when the installed app version is lower than the minimal version in the system
 * parameters, and shows a localized message. Both versions are read as strings and compared as
 * decimal numbers. Any exception while reading or comparing them lets the action proceed. Both
 * services are created on first use and kept in fields.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class CheckIfVersionIsSupportedConstraint implements ActionConstraint {

private PhoneParametersService phoneParametersService;
private SystemParametersService systemParametersService;

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		ActionConstraintResult actionConstraintResult;

		// A failure here, such as a version string that Double.valueOf cannot parse, is printed
		// and treated as a pass rather than a block.
		try {
			systemParametersService = getSystemParametersService(action.getActivity());
			phoneParametersService = getPhoneParametersService(action.getActivity());
			
			String minimalVersion = systemParametersService.getSystemParameters().getMinimalVersion();		
			String currentVersion = phoneParametersService.getCurrentVersionInstalled(action.getActivity());
	
	    	actionConstraintResult = getResult(minimalVersion, currentVersion, action.getActivity());
	    	
		} catch (Exception e) {
			e.printStackTrace();
			actionConstraintResult = new ActionConstraintResult(true);
		} 
    	
    	return actionConstraintResult;
	}
	
	private ActionConstraintResult getResult(String minimalVersion, String currentVersion, Activity activity){
    	ActionConstraintResult actionConstraintResult;
    	if(verifyIfCurrentVersionIsNotSupported(minimalVersion, currentVersion)){
    		actionConstraintResult = new ActionConstraintResult(false, activity.getResources().getString(R.string.minimalVersionSupportedMessage));
    	}else{
    		actionConstraintResult = new ActionConstraintResult(true);
    	}
    	return actionConstraintResult;
    }
	
	/**
	 * Returns true only when a minimal version is set and the current one is numerically smaller.
	 * For example, minimal "2.5" and current "2.4" compare as 2.4 < 2.5, so the version is not
	 * supported; equal versions pass.
	 */
	private boolean verifyIfCurrentVersionIsNotSupported(String minimalVersion, String currentVersion){
		// no minimal version: every version is supported
		if (TextUtils.isEmpty(minimalVersion)) return false;
		Double minimalVersionsAsADouble = Double.valueOf(minimalVersion);
		Double currentVersionAsDouble = Double.valueOf(currentVersion);
		return currentVersionAsDouble < minimalVersionsAsADouble;
	}
	
	/**
	 * Returns the stored service or a new one without storing it; validate keeps the result.
	 */
	public PhoneParametersService getPhoneParametersService(Activity activity) {
		if(phoneParametersService != null) {
			return phoneParametersService;
		} else {
			return new PhoneParametersService(activity);
		}
	}
	
	public SystemParametersService getSystemParametersService(Activity activity) {
		if(systemParametersService != null) {
			return systemParametersService;
		} else {
			return new SystemParametersService(activity);
		}
	}

}
