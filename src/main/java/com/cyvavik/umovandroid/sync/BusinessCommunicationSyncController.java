/*
 * Base class for controllers that post JSON to the business backend and read back a list of
 * per-record results. A subclass supplies getUrlServicePath and getDataAsJson. connect adds the
 * agent's JWT and JSON headers, posts to the system's business URL plus that path, and returns the
 * process results. The subclass then matches those results to local records with splitKey and
 * isUnprocessableRecord.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.BusinessResponse;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

public abstract class BusinessCommunicationSyncController {

    public final AgentService agentService;
    public final Context context;

    public BusinessCommunicationSyncController(Context context){
        this.context = context;
        agentService = new AgentService(context);
    }

    private boolean businessResponseOk(BusinessResponse businessResponse) {
        return businessResponse.getCode() == 200;
    }

    private BusinessResponse getBusinessResponse(String businessResponseAsString){
        Gson gson = new Gson();
        return gson.fromJson(businessResponseAsString, BusinessResponse.class);
    }

    private String getJwtToken() {
        agentService.loadJwtTokenOnAgent();
        return agentService.getCurrentAgent().getJwtToken();
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * The JWT is reloaded onto the agent on every call. Null is returned both when the HTTP
     * exchange fails and when the parsed body is null or its code is not 200, so callers cannot
     * tell these cases apart. A list is returned only when the business code is 200.
     */
    public List<BusinessResponseProcessResult> connect(){
        HttpConnector httpConnector = new HttpConnector(getContext());
        httpConnector.addRequestProperty("Authorization", getJwtToken());
        httpConnector.addRequestProperty("Content-Type", "application/json");
        httpConnector.addRequestProperty("User-Agent", "Mobile/10.45 Android");

        String dataAsJson = getDataAsJson();

        SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();

        HttpConnectorResult result = httpConnector.connect(systemParameters.getUrlBusiness() + getUrlServicePath(), dataAsJson, "UTF-8");
        if(result.isSuccess()){
            BusinessResponse businessResponse = getBusinessResponse(result.getReceivedDataAsString());
            if(businessResponse != null && this.businessResponseOk(businessResponse)) {
                return businessResponse.getProcessResult();
            }
            else
                return null;
        }
        else
            return null;
    }

    /**
     * True only for a failed result with code 422. The work-cycle controller treats such records
     * as final and deletes them instead of keeping them for another send.
     */
    public boolean isUnprocessableRecord(BusinessResponseProcessResult businessResponseProcessResult) {
        int code = businessResponseProcessResult.getCode();
        return !businessResponseProcessResult.isSuccess() && code == 422;
    }

    public String[] splitKey(String key){
        StringUtils stringUtils = new StringUtils();
        return stringUtils.split(key, "_", false, false, false);
    }

    public abstract String getUrlServicePath();
    public abstract String getDataAsJson();
}
