/*
 * Checks downtime through DowntimeService, using the activity given at construction rather than
 * the action's. When checkDowntime returns true the action passes; otherwise it fails with the
 * downtime message and redirects to ActionDowntime.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionDowntime;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.DowntimeService;

public class DowntimeConstraint implements ActionConstraint {

    private final Activity context;


    public DowntimeConstraint(Activity context) {

        this.context = context;
    }

    @Override
	public ActionConstraintResult validate(LinkedAction action) {

        ActionConstraintResult result;

        // A new service is built on every validate call.
        DowntimeService downtimeService = new DowntimeService(context);

        boolean downtime = downtimeService.checkDowntime();

        if (downtime ) {
            result = new ActionConstraintResult(true);
        } else {
            result = new ActionConstraintResult(false, context.getString(R.string.downtimeMessage));
            result.setRedirectionAction(new ActionDowntime(context));

        }

        return result;
	}
}
