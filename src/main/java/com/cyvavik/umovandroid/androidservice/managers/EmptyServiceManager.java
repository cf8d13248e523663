/*
 * Decides whether UMovForegroundService should run, based on the system parameters and a feature
 * toggle. Unless forceStop is passed, it starts the service only when the GPS tracking interval is
 * zero, automatic background sync is off and the empty foreground service toggle is enabled, and
 * it stops the service otherwise. Starting uses startForegroundService on Oreo or later and
 * startService before that.
 */
package com.cyvavik.umovandroid.androidservice.managers;

import android.content.Context;
import android.content.Intent;


import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Runs UMovForegroundService only when neither GPS tracking nor automatic sync is configured.
 */
public class EmptyServiceManager {

    /**
     * Public, so other code can replace or clear the singleton directly.
     */
    public static EmptyServiceManager instance;

    public static EmptyServiceManager getInstance() {
        if (instance == null){
            instance = new EmptyServiceManager();
        }
        return instance;
    }

    private boolean mustStartService(Context context) {
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();

        // A GPS tracking interval of zero is taken to mean tracking is off.
        boolean doesntHaveGPSTrackingRealTime = systemParameters.getGpsTrackingTimeInterval() == 0;
        boolean doesntHaveAutomaticSyncPeriod = !systemParameters.hasAutomaticBackgroundSync();

        return doesntHaveGPSTrackingRealTime && doesntHaveAutomaticSyncPeriod;
    }

    private void start(Context context, Intent intent) {
        if (UMovUtils.isOreoOrHigherVersion()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void manageService(Context context, boolean forceStop) {
        Intent intentGPSTrackingService = new Intent(context, UMovForegroundService.class);

        // When forceStop is true the service is started, with no check of the parameters or the
        // toggle.
        if (forceStop) {
            start(context, intentGPSTrackingService);
        } else {
            if (mustStartService(context)) {
                FeatureToggleService featureToggleService = new FeatureToggleService(context);
                FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

                if (featureToggle.isEnableEmptyForegroundService()) {
                    start(context, intentGPSTrackingService);
                } else {
                    context.stopService(intentGPSTrackingService);
                }

            } else {
                context.stopService(intentGPSTrackingService);
            }
        }
    }

    /**
     * Stops the service unconditionally, whatever the parameters say.
     */
    public void stopService(Context context) {
        Intent intentGPSTrackingService = new Intent(context, UMovForegroundService.class);
        context.stopService(intentGPSTrackingService);
    }
}
