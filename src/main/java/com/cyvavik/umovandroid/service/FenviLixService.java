/*
 * Wraps the Fenvilix push SDK behind a lazily created singleton. enableFenviLix subscribes the
 * device, and registerFenviLixBroadcastReceiver listens on the local broadcast bus for the
 * registration result. When that result carries device info, the receiver stores its alias and
 * hands tag sending to a background thread. sendTags reads system parameters, settings and the
 * current agent, and writes four tags, but only for an agent whose central id is positive. The
 * receiver has to be registered before the result broadcast is sent, or the alias is not stored
 * and no tags go out.
 */
package com.cyvavik.umovandroid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.fenvilix.Fenvilix;
import br.com.fenvilix.FenvilixDeviceInfo;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton around the Fenvilix SDK. Tags are only sent after the device-registration result
 * arrives as a local broadcast.
 */
public class FenviLixService {
    public static FenviLixService instance;

    /**
     * Filled by the registration receiver from the alias in the registration result's device info.
     */
    public String deviceAlias;

    private FenviLixService() {
    }

    private static void sendTags(Context context) {
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
        SettingsProperties settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
        Agent currentAgent = new AgentService(context).getCurrentAgent();

        // Agents without a positive central id, such as 0, get no tags at all, though the three
        // lookups above still run.
        if (currentAgent.getCentralId() > 0) {
            try {
                Fenvilix.setTag(context, "receiveNotifications", systemParameters.isEnablePushNotification());
                // Index 1 of the login-and-workspace array is sent as the workspace tag and logged
                // alongside the others.
                Fenvilix.setTag(context, "workspace", currentAgent.getLoginAndWorkspace()[1]);
                Fenvilix.setTag(context, "agentId", String.valueOf(currentAgent.getCentralId()));
                Fenvilix.setTag(context, "environment", settingsProperties.getEnvironment());

                Log.i("uMov", "** Tags do Fenvilix -> Recebe Push: " + systemParameters.isEnablePushNotification()
                        + ", Ambiente: " + currentAgent.getLoginAndWorkspace()[1]
                        + ", ID do Agente: " + currentAgent.getCentralId()
                        + ", Environment: " + settingsProperties.getEnvironment() + " **");
            } catch (Exception e) {
                // A failure on any tag is logged, and the tags after it in this block are not
                // sent.
                Log.e("uMov", e.toString());
            }
        }
    }

    private void setTags(Context context) {
        // A fresh single-thread executor per call keeps the lookups and SDK calls off the thread
        // that delivered the broadcast; shutdown right after execute still lets the queued task
        // finish, then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> sendTags(context));
        executor.shutdown();
    }

    public static FenviLixService getInstance() {
        if (instance == null) {
            instance = new FenviLixService();
        }

        return instance;
    }

    public void enableFenviLix(Context context) {
        try {
            Fenvilix.subscribe(context);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
    }

    public void stopReceivePushNotification(Context context) {
        try {
            // Only the receiveNotifications tag is set to false; the subscription and the other
            // tags are left as they are.
            Fenvilix.setTag(context, "receiveNotifications", false);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public void registerFenviLixBroadcastReceiver(Context context) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.registerReceiver(deviceRegistrationReceiver, new IntentFilter("action.REGISTRATION_RESULT"));
    }

    public final BroadcastReceiver deviceRegistrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if ("action.REGISTRATION_RESULT".equals(intent.getAction())) {
                try {
                    FenvilixDeviceInfo deviceInfo = intent.getParcelableExtra(Fenvilix.EXTRA_DEVICE_INFO);
                    // A result without device info is dropped: no alias is stored and no tags are
                    // sent.
                    if (deviceInfo != null) {
                        Log.i("uMov", "** Device registrado no Fenvilix com o seguinte alias: " + deviceInfo.alias);
                        setDeviceAlias(deviceInfo.alias);
                        setTags(context);
                    }
                } catch (Exception e) {
                    Log.e("uMov", e.toString());
                }
            }
        }
    };
}
