/*
 * Fails an action with a mandatory-sync message when the system parameters say a sync is required
 * on the first day of operation, and otherwise passes with the default result. The parameters
 * service is built from the action's activity on first use and kept in the field afterwards.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class MustSyncOnFirstDayOperationConstraint implements ActionConstraint {

	private SystemParametersService systemParametersService;
	
		
	private SystemParametersService getSystemParametersService(Activity activity){
		if(systemParametersService != null){
			return systemParametersService;
		}else{
			return new SystemParametersService(activity);
		}
	}
	
	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		systemParametersService = getSystemParametersService(action.getActivity());
		
		boolean mustSyncOnFirstDayOperation = systemParametersService.mustSyncOnFirstDayOperation(null);
		
		if(mustSyncOnFirstDayOperation){
			return new ActionConstraintResult(false, action.getActivity().getResources().getString(R.string.mandatorySyncMessage));
		}else{
			return new ActionConstraintResult();
		}
	}

}
