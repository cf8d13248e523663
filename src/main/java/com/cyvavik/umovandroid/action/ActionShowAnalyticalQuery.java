/*
 * Opens the analytical query screen with every enabled activity available for it, optionally tied
 * to a location. When the query result is not ok, its message is shown instead and no intent is
 * set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.EnabledActivityService;
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryNew;

/**
 * Show the analytical query screen.
 * 
 */

public class ActionShowAnalyticalQuery extends LinkedAction {

    private final Location location;

    public ActionShowAnalyticalQuery(Activity activity) {
        // Delegates with a null location, so the location extra is null.
        this(activity, null);
    }

    public ActionShowAnalyticalQuery(Activity activity, Location location) {
        super(activity, true);
        this.location = location;
    }

    @Override
    public void doAction() {

        EnabledActivityService enabledActivityService = new EnabledActivityService(getActivity());

        DataResult<EnabledActivity> result = enabledActivityService.retrieveAllForAnaliticalQueryList(); 

        if (result.isOk()) {

            Intent intent = new Intent(getActivity(), ActivityAnaliticalQueryNew.class);
            // The whole DataResult is passed, not only its list.
            intent.putExtra(ActivityAnaliticalQueryNew.EXTRA_ACTIVITIES_TASK, result);
            intent.putExtra(ActivityAnaliticalQueryNew.EXTRA_LOCATION, this.location);
            getResult().setIntent(intent);

        } else {
            getResult().setMessage(result.getMessage());
        }

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

}
