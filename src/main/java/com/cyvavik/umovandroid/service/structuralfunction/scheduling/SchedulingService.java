/*
 * Opens the management panel's scheduling view in a web view activity. executeScheduling fetches
 * an authorization code for the management panel module. It shows a failure message when the code
 * is empty; otherwise it builds the panel URL from system parameters and the model JSON and starts
 * the activity.
 */
package com.cyvavik.umovandroid.service.structuralfunction.scheduling;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.structuralfunction.StructuralFunctionRunnerService;
import com.cyvavik.umovandroid.view.ActivityCreateSchedulingInWebview;

import me.zenromex.auth.client.types.ModuleType;

public class SchedulingService extends StructuralFunctionRunnerService {

    public final SystemParameters systemParameters;
    /**
     * Set by executeScheduling and read by getUrlForCreateScheduling, so the URL must be built
     * after the code is fetched; an unset field is concatenated as "null".
     */
    public String authorizationCode;

    public SchedulingService(Context context, LinkedAction linkedAction) {
        super(context, linkedAction);
        systemParameters = new SystemParametersService(getContext()).getSystemParameters();
    }

    public void executeScheduling(SchedulingModel model) {
        this.authorizationCode = getAuthorizationCode(ModuleType.MANAGEMENT_PANEL);

        if (TextUtils.isEmpty(authorizationCode)) {
            showMessage(getContext().getResources().getString(R.string.managementPanelAccessFail));
        } else {
            openWebViewForCreateScheduling(model);
        }
    }

    /**
     * Builds base URL, then "/standalone/views?authorization=", the code, "&data=" and the wrapped
     * model JSON appended as is.
     */
    public String getUrlForCreateScheduling(SchedulingModel model) {
        return systemParameters.getManagementPanelUrl() +
                "/standalone/views?" +
                "authorization=" + authorizationCode +
                "&data=" +
                SchedulingModel.generateJson(model);
    }

    public void openWebViewForCreateScheduling(SchedulingModel model) {
        Intent intent = new Intent(getContext(), ActivityCreateSchedulingInWebview.class);
        intent.putExtra(ActivityCreateSchedulingInWebview.CREATE_SCHEDULING_URL, getUrlForCreateScheduling(model));
        // Keeps the web view activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        getContext().startActivity(intent);
    }

}
