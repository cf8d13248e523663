/*
 * Forces the next login to go online and chains a logoff that runs without asking the user to
 * confirm.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.MobileParametersService;

public class ActionLogoffFromInvalidThirdPartyToken extends LinkedAction {

    public ActionLogoffFromInvalidThirdPartyToken(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        MobileParametersService params = new MobileParametersService(getActivity());
        params.forceNextLoginOnline(true);

        // The third argument false skips ActionLogoff's confirmation prompt.
        ActionLogoff actionLogoff = new ActionLogoff(getActivity(), true, false);
        getResult().setNextAction(actionLogoff);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
