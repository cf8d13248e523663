/*
 * Ends the session when login goes through Microsoft Active Directory and the current agent's
 * third-party token has expired. The app data is released for logoff, and the failed result
 * carries an expired-session message and a redirection that resets the app.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionResetApp;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

public class CheckThirdPartyTokenExpiration implements ActionConstraint {

    @Override
    public ActionConstraintResult validate(LinkedAction action) {

        AgentService agentService = new AgentService(action.getActivity());

        // With Active Directory login off, && short-circuits and the token is never checked.
        boolean downtime = SettingsPropertiesService.getInstance().getSettingsProperties()
                .getLoginSettings().isDoLoginOnMicrosoftActiveDirectory()
                && agentService.isThirdPartyTokenHasExpired(agentService.getCurrentAgent());

        if (downtime ) {
            ActionConstraintResult result = new ActionConstraintResult(false, action.getActivity().getString(R.string.expiredSession));
            // Data is cleared here, during validation, before the message is shown.
            new ClearDataService(action.getActivity()).releaseForLogoff();
            result.setRedirectionAction(new ActionResetApp(action.getActivity()));
            return result;
        }

        return new ActionConstraintResult(true);
    }
}
