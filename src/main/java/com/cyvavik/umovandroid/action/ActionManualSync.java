/*
 * Manual sync runs ActionSync with the arguments 2 and true. It adds downtime and third-party
 * token expiration constraints, which must pass before it runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.CheckThirdPartyTokenExpiration;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;

public class ActionManualSync extends ActionSync {

	public ActionManualSync(Activity activity, boolean isConfirmationRequired) {
		super(activity, isConfirmationRequired, 2, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		addConstraint(new CheckThirdPartyTokenExpiration());
	}

}
