/*
 * Logs the user off after a service downtime. When the feature toggle for it is on, it first
 * forces the next login to be online. The logoff runs as the next chained action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MobileParametersService;

public class ActionDowntime extends LinkedAction {
    public ActionDowntime(Activity activity) {
        super(activity);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        FeatureToggleService ft = new FeatureToggleService(getActivity());
        if(ft.getFeatureToggle().isEnableForceOnlineLoginAfterDowntime())
            new MobileParametersService(getActivity()).forceNextLoginOnline(true);
        getResult().setNextAction(new ActionLogoff(getActivity(), true, false));
    }
}
