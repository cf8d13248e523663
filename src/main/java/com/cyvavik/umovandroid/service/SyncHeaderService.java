/*
 * Builds the header sent with each sync request. Every header starts from shared defaults: system
 * parameters, settings properties, the sync counter and verbas singleton, device data and the push
 * alias. One of three createHeader variants then fills in the credentials. The two-argument
 * variant reads the current agent and routes to the token variant when the agent has a non-empty
 * token, and otherwise to the login/password variant. The two modes exclude each other: the fields
 * of the unused mode are set to empty strings.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.UMovUtils;

public class SyncHeaderService extends Service {

    public final PhoneParametersService phoneParametersService;

    public SyncHeaderService(Context context) {
        super(context);
        this.phoneParametersService = new PhoneParametersService(context);
    }

    /**
     * Assembles a new header on each call, so time, verbas and sync counter reflect the moment of
     * the call. Device id validation is always requested.
     */
    private SyncHeader createHeaderWithDefaultValues() {
        SystemParameters systemParameters = getServiceProvider().getService(SystemParametersService.class).getSystemParameters();
        SettingsProperties settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

        SyncHeader syncHeader = new SyncHeader();

        syncHeader.setDateAndTime(UMovUtils.getCurrentTime());
        syncHeader.setVerbas(SyncCounterAndVerbasService.getInstance().getVerbas());
        syncHeader.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
        syncHeader.setDataCompressionEnable(systemParameters.isDataCompressionEnable());
        syncHeader.setDeviceId(phoneParametersService.getDeviceId());
        syncHeader.setMustValidateDeviceId(true);
        syncHeader.setPartnerId(settingsProperties.getPartnerId());
        syncHeader.setCompilationName(settingsProperties.getCompilation());
        syncHeader.setBatteryLevel(phoneParametersService.getDeviceBatteryLevel());
        syncHeader.setPushDeviceAlias(FenviLixService.getInstance().getDeviceAlias());

        return syncHeader;
    }

    /**
     * Null and empty tokens both count as no token, so such agents fall back to login and
     * password.
     */
    private boolean isAuthenticationByToken(String ssoToken) {
        return !TextUtils.isEmpty(ssoToken);
    }

    public SyncHeader createHeader(int stat, boolean syncMustSendData) {
        Agent agent = getServiceProvider().getService(AgentService.class).getCurrentAgent();

        // With no current agent all three values are empty, so the token check fails and a header
        // with empty login and password is built.
        String agentLoginValue = agent == null ? "" : agent.getLogin();
        String agentPasswordValue = agent == null ? "" : agent.getPassword();
        String agentToken = agent == null ? "" : agent.getToken();

        if (isAuthenticationByToken(agentToken))
            return createHeader(stat, agentToken, syncMustSendData);
        else
            return createHeader(stat, agentLoginValue, agentPasswordValue, syncMustSendData);
    }

    public SyncHeader createHeader(int stat, String agentLogin, String agentPassword, boolean syncMustSendData) {
        SyncHeader syncHeader = createHeaderWithDefaultValues();

        syncHeader.setLogin(agentLogin);
        syncHeader.setPassword(agentPassword);
        syncHeader.setStat(stat);
        syncHeader.setSyncMustSendData(syncMustSendData);
        syncHeader.setSsoToken("");

        return syncHeader;
    }

    public SyncHeader createHeader(int stat, String agentToken, boolean syncMustSendData) {
        SyncHeader syncHeader = createHeaderWithDefaultValues();

        // Login and password are blanked so that only the token identifies the agent.
        syncHeader.setLogin("");
        syncHeader.setPassword("");
        syncHeader.setStat(stat);
        syncHeader.setSyncMustSendData(syncMustSendData);
        syncHeader.setSsoToken(agentToken);

        return syncHeader;
    }
}
