/*
 * Opens the management panel, a web page whose URL is built from system parameters, the current
 * agent and an authorization code fetched at run time. doAction first requires an active internet
 * connection, then loads the code. An empty code produces an access-failure message. Otherwise a
 * feature toggle decides whether the URL opens in ActivityManagementPanel through an intent on the
 * result, or in a Chrome custom tab started on the UI thread. System parameters and feature
 * toggles are read once in the constructor, so changes made afterwards are not seen by this
 * instance.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.component.MixedActionRunnable;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.executionsondashboard.ExecutionOnDashboard;
import com.cyvavik.umovandroid.model.executionsondashboard.Props;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ManagementPanelService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityManagementPanel;

public class ActionShowManagementPanel extends LinkedAction {

    private final ManagementPanelService managementPanelService;
    /**
     * Null until doAction loads it. getManagementPanelURL reads it, so the URL can only be built
     * after loadAuthorizationCodeForManagementPanelModule has run.
     */
    private String authorizationCodeForManagementPanelModule;
    private final SystemParameters systemParameters;
    private final AgentService agentService;
    private final FeatureToggle featureToggle;
    private final LanguageService languageService;
    /**
     * Chooses the daily-resume URL form. It must be set through setEnableDailyResumeMode before
     * doAction to take effect.
     */
    private boolean enableDailyResumeMode;

    public ActionShowManagementPanel(Activity activity) {
        super(activity);
        addConstraint(new DowntimeConstraint(getActivity()));
        managementPanelService = new ManagementPanelService(getActivity());
        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        agentService = new AgentService(getActivity());
        featureToggle = new FeatureToggleService(activity).getFeatureToggle();
        languageService = new LanguageService(getActivity());
    }

    /**
     * Builds the JSON sent as the data parameter in daily-resume mode: an object whose view is
     * "dashboard-view" and whose props carry the structural function "DAILY_RESUME", serialized
     * with Gson.
     */
    private String getDataToFilterDailyResume() {
        Props props = new Props();
        props.setStructuralFunction("DAILY_RESUME");
        ExecutionOnDashboard executionOnDashboard = new ExecutionOnDashboard();
        executionOnDashboard.setView("dashboard-view");
        executionOnDashboard.setProps(props);
        return new Gson().toJson(executionOnDashboard);
    }

    /**
     * Starts from the configured panel URL and appends one of two forms. Daily-resume mode gives
     * "/standalone/views?authorization=CODE&data=JSON". Otherwise it gives
     * "/dashboard?authorization=CODE&lang=LANG&client=WORKSPACE". Both forms end with "&clientId="
     * and "&agentId=" taken from the current agent.
     */
    private String getManagementPanelURL() {
        StringBuilder managementPanelUrl = new StringBuilder(systemParameters.getManagementPanelUrl());
        Agent agent = agentService.getCurrentAgent();
        if (enableDailyResumeMode) {
            managementPanelUrl.append("/standalone/views?authorization=");
            managementPanelUrl.append(authorizationCodeForManagementPanelModule);
            managementPanelUrl.append("&data=");
            managementPanelUrl.append(getDataToFilterDailyResume());
        } else {
            managementPanelUrl.append("/dashboard?authorization=");
            managementPanelUrl.append(authorizationCodeForManagementPanelModule);
            managementPanelUrl.append("&lang=");
            String currentLanguage = UMovMeLocale.getInstance().getDefault().toString();
            // The device locale string is mapped to a locale the panel accepts before being added
            // as lang.
            currentLanguage = languageService.convertLocaleToAcceptedManagementPanelLocale(currentLanguage);
            managementPanelUrl.append(currentLanguage);
            managementPanelUrl.append("&client=");
            managementPanelUrl.append(agent.getWorkspace());
        }
        managementPanelUrl.append("&clientId=");
        managementPanelUrl.append(agent.getCentralClientId());
        managementPanelUrl.append("&agentId=");
        managementPanelUrl.append(agent.getCentralId());
        return managementPanelUrl.toString();
    }

    private void loadAuthorizationCodeForManagementPanelModule() {
        authorizationCodeForManagementPanelModule = managementPanelService.getAuthorizationCodeForManagementPanelModule();
    }

    private void showManagementPanelOnChromeCustomTabs() {
        TTChromeCustomTab chromeCustomTab = new TTChromeCustomTab(getActivity(), getManagementPanelURL());
        // The custom tab is started on the UI thread, while the web-view path only hands an intent
        // to the result.
        getActivity().runOnUiThread(new MixedActionRunnable(7, chromeCustomTab));
    }

    private void showManagementPanelOnWebView() {
        Intent intent = new Intent(getActivity(), ActivityManagementPanel.class);
        intent.putExtra(ActivityManagementPanel.MANGEMENT_PANEL_URL, getManagementPanelURL());
        getResult().setIntent(intent);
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
        if (uMovUtils.hasActiveInternetConnection()) {
            loadAuthorizationCodeForManagementPanelModule();
            // TextUtils.isEmpty treats both null and an empty code as an access failure, so no URL
            // is built without a code.
            if (TextUtils.isEmpty(authorizationCodeForManagementPanelModule)) {
                getResult().setMessage(getActivity().getResources().getString(R.string.managementPanelAccessFail));
            } else {
                if (featureToggle.isEnableLoadManagementPanelByWebview()) {
                    showManagementPanelOnWebView();
                } else {
                    showManagementPanelOnChromeCustomTabs();
                }
            }
        } else {
            getResult().setMessage(getActivity().getResources().getString(R.string.noInternetConnection));
        }
    }

    public void setEnableDailyResumeMode(boolean enableDailyResumeMode) {
        this.enableDailyResumeMode = enableDailyResumeMode;
    }

}
