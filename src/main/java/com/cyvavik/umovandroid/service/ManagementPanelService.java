/*
 * Fetches an authorization code for the management panel module by sending the current agent's
 * token to the auth service, and returns null instead of throwing when anything fails. Both
 * collaborating services are built once per instance from the given context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.model.Agent;

import me.zenromex.auth.client.model.LoginResponse;

public class ManagementPanelService {

    public final AgentService agentService;
    public final AuthService authService;

    public ManagementPanelService(Context context){
        this.agentService = new AgentService(context);
        this.authService = new AuthService(context);
    }

    public String getAuthorizationCodeForManagementPanelModule(){

        String authorizationCode = null;

        // Any exception, including the one raised when getCurrentAgent returns null, is recorded
        // to Crashlytics and leaves the result null, so callers must treat null as failure.
        try {
            Agent agent = agentService.getCurrentAgent();

            LoginResponse loginResponse = authService.getAuthorizationCodeForManagementPanelModule(agent.getToken());

            // An unsuccessful login response also leaves the result null.
            if (loginResponse.isSuccess()){
                authorizationCode = loginResponse.getAuthorizationCode();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return authorizationCode;

    }
}
