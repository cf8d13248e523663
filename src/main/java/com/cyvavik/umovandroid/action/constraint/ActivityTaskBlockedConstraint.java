/*
 * Fails an action when the given activity history marks the activity task as blocked for execution
 * edit. The message is localized through the action's activity resources.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.ActivityHistorical;

public class ActivityTaskBlockedConstraint implements ActionConstraint {
	
	private ActivityHistorical activityHistorical;

	public ActivityTaskBlockedConstraint(ActivityHistorical activityHistorical) {
		this.activityHistorical = activityHistorical;	
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action){
		return buildActionConstraintResult(action);
	}
	
	private ActionConstraintResult buildActionConstraintResult(LinkedAction action) {
		// A null history counts as not blocked, so the constraint passes.
		if(activityHistorical != null && activityHistorical.isBlockActivityTaskExecutionEdit()) {
			return new ActionConstraintResult(false, action.getActivity().getResources().getString(R.string.messageActivityTaskBlocked));
		} else {
			return new ActionConstraintResult();
		}
	}
}
