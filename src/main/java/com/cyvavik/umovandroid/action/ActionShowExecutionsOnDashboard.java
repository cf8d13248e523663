/*
 * Builds a web link to the management panel's executions dashboard and hands it to
 * ActivityExecutionsOnDashboard through the action result. doAction first checks connectivity,
 * then asks AuthService for a MANAGEMENT_PANEL authorization code using the current agent's token.
 * With a code, getExecutionsOnDashboardUrl combines the panel base URL, the code, a
 * Gson-serialized filter built from TaskExecutionManager's current task and activity task, and the
 * agent's central ids. Every failure path sets a message on the result instead of an intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.executionsondashboard.ExecutionOnDashboard;
import com.cyvavik.umovandroid.model.executionsondashboard.Filters;
import com.cyvavik.umovandroid.model.executionsondashboard.Props;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityExecutionsOnDashboard;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

public class ActionShowExecutionsOnDashboard extends LinkedAction {

    public ActionShowExecutionsOnDashboard(Activity activity) {
        super(activity);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {
        UMovUtils uMovUtils = new UMovUtils(getActivity());

        // Without a connection the authorization request is never made and only the no-connection
        // message is returned.
        if (uMovUtils.hasActiveInternetConnection()) {

            String authorizationCode = getAuthorizationCode();

            // getAuthorizationCode returns "" for an unsuccessful login response, so this check
            // covers both a failed request and an empty code; no intent is set in that case.
            if (TextUtils.isEmpty(authorizationCode)) {
                getResult().setMessage(getActivity().getResources().getString(R.string.managementPanelAccessFail));
                return;
            }

            showExecutionOnDashboard(authorizationCode);
        } else {
            getResult().setMessage(getActivity().getResources().getString(R.string.noInternetConnection));
        }
    }

    private void showExecutionOnDashboard(String authorizationCode) {
        Intent intent = new Intent(getActivity(), ActivityExecutionsOnDashboard.class);
        String executionOnDashboardUrl = getExecutionsOnDashboardUrl(authorizationCode);
        intent.putExtra(ActivityExecutionsOnDashboard.EXECUTIONS_ON_DASHBOARD_URL, executionOnDashboardUrl);
        getResult().setIntent(intent);
    }

    /**
     * The result has the form base +
     * "/standalone/views?authorization=<code>&data=<json>&clientId=<id>&agentId=<id>", with each
     * value appended as it is.
     */
    private String getExecutionsOnDashboardUrl(String authorizationCode) {
        String component = "/standalone/views?";
        String managementPanelURL = new SystemParametersService(getActivity()).getSystemParameters()
                .getManagementPanelUrl() + component;
        String data = getDataToFilterExecutionsOnDashboard();
        Agent agent = new AgentService(getActivity()).getCurrentAgent();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(managementPanelURL)
                .append("authorization=").append(authorizationCode)
                .append("&data=").append(data)
                .append("&clientId=").append(agent.getCentralClientId())
                .append("&agentId=").append(agent.getCentralId());

        return urlBuilder.toString();
    }

    /**
     * Produces a JSON object with view "dashboard-view" whose props hold one SERVICE_LOCAL filter
     * carrying the current task's location id, e.g. location 7 and activity task 42 give values
     * [7] and structural function "HISTORY_SEARCH_42". Both a current task and a current activity
     * task must be set in TaskExecutionManager.
     */
    private String getDataToFilterExecutionsOnDashboard() {
        Filters filters = new Filters();
        filters.setType("SERVICE_LOCAL");

        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        long[] filterValues = new long[1];
        filterValues[0] = currentTask.getLocationId();
        filters.setValues(filterValues);

        Props props = new Props();
        props.setStructuralFunction("HISTORY_SEARCH_"
                + TaskExecutionManager.getInstance().getCurrentActivityTask().getId());

        Filters[] filtersObjects = new Filters[1];
        filtersObjects[0] = filters;
        props.setFilters(filtersObjects);

        ExecutionOnDashboard executionOnDashboard = new ExecutionOnDashboard();
        executionOnDashboard.setView("dashboard-view");
        executionOnDashboard.setProps(props);

        Gson gson = new Gson();
        return gson.toJson(executionOnDashboard);
    }

    /**
     * Returning "" rather than null on failure lets doAction use a single TextUtils.isEmpty test.
     */
    private String getAuthorizationCode() {
        AuthService authService = new AuthService(getActivity());

        String token = new AgentService(getActivity()).
                getCurrentAgent().getToken();

        LoginResponse loginResponse = authService.getAuthorizationCodeByModuleType(token, ModuleType.MANAGEMENT_PANEL);

        if (loginResponse.isSuccess())
            return loginResponse.getAuthorizationCode();
        else
            return "";

    }

}
