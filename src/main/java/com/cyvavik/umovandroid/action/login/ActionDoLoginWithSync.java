/*
 * Logs in by running a foreground sync with the server. With an active internet connection it
 * builds a sync header from the current agent's token and turns device-id validation on or off
 * from the login. It then starts ForegroundSyncController for the login's workspace and user with
 * a SyncEndListener that carries the sync's end back to this action. Without a connection it only
 * shows a connection error. Undo releases the agent and, for Active Directory logins, finishes the
 * activity.
 */
package com.cyvavik.umovandroid.action.login;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.util.UMovUtils;

public class ActionDoLoginWithSync extends LinkedAction {

    private final Login login;

    private final AgentService agentService;
    private final SettingsPropertiesService settingsPropertiesService;

    public ActionDoLoginWithSync(Activity activity, Login login) {
        super(activity);
        this.login = login;

        this.agentService = new AgentService(getActivity());
        this.settingsPropertiesService = SettingsPropertiesService.getInstance();
    }

    @Override
    public void doAction() {
        UMovUtils utils = new UMovUtils(getActivity());
        if(utils.hasActiveInternetConnection()) {
            SyncHeaderService syncHeaderService = new SyncHeaderService(getActivity());

            AgentService agentService = new AgentService(getActivity());
            Agent agent = agentService.getCurrentAgent();

            SyncHeader header = syncHeaderService.createHeader(0, agent.getToken(), true);
            // Device validation follows the login, so a copy with validation turned off skips the
            // device-id check.
            header.setMustValidateDeviceId(login.mustValidateDevice());

            // The outcome of the sync is handled by SyncEndListener.onSyncEnd, not in this method.
            ForegroundSyncController syncControl = new ForegroundSyncController(getActivity(), getProcessingDialog(), header, login.getSyncOptions(), new SyncEndListener(this));
            syncControl.setWorkspaceAndUser(login.getWorkspace(), login.getUser());
            syncControl.sync();
        } else {
            String message = getActivity().getResources().getString(R.string.httpConnectionErrorMessage);
            getResult().setMessage(message);
        }
    }


    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {
        // The agent is released before the activity may be finished, so both kinds of login give
        // it up on undo.
        agentService.releaseAgent();

        if(settingsPropertiesService.getSettingsProperties().getLoginSettings().isDoLoginOnMicrosoftActiveDirectory()) {
            // Finaliza o App caso seja login via Microsoft Active Directory
            getActivity().finish();
        }
    }

    /**
     * Gives package classes such as the retry callback read access to the private login so they
     * can copy it for a new attempt.
     */
    public static Login getLogin(ActionDoLoginWithSync sync) {
        return sync.login;
    }
}
