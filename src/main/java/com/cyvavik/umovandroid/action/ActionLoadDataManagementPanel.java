/*
 * Builds the management panel dashboard URL and hands it to ActivityManagementPanel to load.
 * doAction fetches an authorization code first. If none arrives, it sets an error message on the
 * result. Otherwise the URL joins the base URL from the system parameters, that code, the
 * converted current locale and the agent's workspace, and is loaded on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.text.TextUtils;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ManagementPanelService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.view.ActivityManagementPanel;

public class ActionLoadDataManagementPanel extends LinkedAction {

    /**
     * Field initializers run after the superclass constructor, so getActivity() can already be
     * used here. The system parameters are read once, at construction.
     */
    private final ManagementPanelService managementPanelService = new ManagementPanelService(getActivity());
    private final SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
    private final AgentService agentService = new AgentService(getActivity());
    private final LanguageService languageService = new LanguageService(getActivity());
    private String authorizationCodeForManagementPanelModule;

    public ActionLoadDataManagementPanel(ActivityManagementPanel activity) {
        super(activity);
    }

    private String getManagementPanelURL() {
        // With code "abc" and workspace "w1", the result is the base URL plus
        // "/dashboard?authorization=abc&lang=", then the converted locale, then "&client=w1".
        return String.valueOf(new StringBuilder(systemParameters.getManagementPanelUrl())
                .append("/dashboard?authorization=")
                .append(authorizationCodeForManagementPanelModule)
                .append("&lang=")
                .append(languageService.convertLocaleToAcceptedManagementPanelLocale(UMovMeLocale.getInstance().getDefault().toString()))
                .append("&client=")
                .append(agentService.getCurrentAgent().getWorkspace()));
    }

    private void loadManagementPanelUrl() {
        // The URL is built inside the runnable, so it uses the code that doAction stored. The cast
        // holds because the constructor accepts only an ActivityManagementPanel.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ActivityManagementPanel) getActivity()).loadManagementPanel(getManagementPanelURL());
            }
        });
    }

    @Override
    public void doAction() {
        authorizationCodeForManagementPanelModule = managementPanelService.getAuthorizationCodeForManagementPanelModule();

        // TextUtils.isEmpty treats both a null and an empty code as no code.
        if (TextUtils.isEmpty(authorizationCodeForManagementPanelModule)){
            getResult().setMessage(getActivity().getResources().getString(R.string.authorization_code_for_management_panel_module_was_not_received));
        } else {
            loadManagementPanelUrl();
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
