/*
 * Fetches all dashboards and, when there are any, prepares an intent that opens the dashboards
 * screen with the list attached. Otherwise it shows either a no-dashboards text or the service's
 * error message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.DashboardService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityDashboardsNew;

import java.util.ArrayList;

public class ActionLoadDashboards extends ActionBehavior {

    public ActionLoadDashboards(Activity activity) {
        super(activity, true);
        addConstraint(new DowntimeConstraint(getActivity()));
    }

    @Override
    public void run() {
        final DashboardService dashboardService = new DashboardService(getActivity());
        DataResult dashboardResult = dashboardService.retrieveAll();

        if (dashboardResult.isOk()) {

            // Copying into an ArrayList gives putExtra a Serializable list to carry in the intent.
            ArrayList dashboards = new ArrayList<>(dashboardResult.getQueryResult());

            if (dashboards.isEmpty()) {
                showMessage(LanguageService.getValue(getActivity(), "general.noDashboards"));
            } else {
                Intent dashboardIntent = new Intent(getActivity(), ActivityDashboardsNew.class);
                dashboardIntent.putExtra(ActivityDashboardsNew.EXTRA_DASHBOARDS, dashboards);
                // The screen is not started here; the intent is handed back through the action
                // result.
                getResult().setIntent(dashboardIntent);
            }

        } else {
            showMessage(dashboardResult.getMessage());
        }

    }
}
