/*
 * Base for structural functions that need the current agent and an authorization code for a
 * module. The agent is loaded once in the constructor, and its token is used when requesting
 * codes. Messages are shown as a toast or handed to the linked action.
 */
package com.cyvavik.umovandroid.service.structuralfunction;

import android.content.Context;
import android.widget.Toast;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

public abstract class StructuralFunctionRunnerService {

    public final AuthService authService;
    public final Context context;
    public final LinkedAction linkedAction;
    public final Agent agent;

    public StructuralFunctionRunnerService(Context context, LinkedAction linkedAction) {
        this.context = context;
        this.linkedAction = linkedAction;
        this.authService = new AuthService(context);
        this.agent = new AgentService(context).getCurrentAgent();
    }

    /**
     * Returns an empty string when login fails, so callers detect failure with an emptiness check.
     */
    public String getAuthorizationCode(ModuleType moduleType) {
        LoginResponse loginResponse = authService.getAuthorizationCodeByModuleType(agent.getToken(), moduleType);
        if (loginResponse.isSuccess()) {
            return loginResponse.getAuthorizationCode();
        } else {
            return "";
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Without a linked action the message is shown right away as a long toast; otherwise it is
     * stored on the action's result for that flow to present.
     */
    public void showMessage(String message) {
        if (this.linkedAction == null) {
            Toast.makeText(this.getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            linkedAction.getResult().setMessage(message);
        }
    }

}
