/*
 * Controls a minimal foreground service that posts a notification and does nothing in
 * onHandleIntent. manageEmptyForegroundService keeps it running only while neither GPS tracking
 * nor automatic background sync is active, and then only when forced or when the feature toggle
 * allows it; otherwise it stops the service. Starting uses the platform call that fits the Android
 * version, and onStartCommand promotes the service to the foreground.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.util.UMovUtils;

public class UMovForegroundService extends IntentService {

    public UMovForegroundService() {
        super("UMovForegroundService");
    }

    /**
     * True only when GPS tracking and automatic background sync are both off. With tracking on,
     * for example, it returns false whatever the sync setting. GPS tracking parameters are loaded
     * into the shared factory before they are read.
     */
    private boolean mustStartService(Context context) {
        GpsTrackingProviderFactory gpsTrackingProviderFactory = GpsTrackingProviderFactory.getInstance();
        gpsTrackingProviderFactory.loadGpsTrackingParameters(context);
        GpsTrackingParameters gpsTrackingParameters = gpsTrackingProviderFactory.getGpsTrackingParameters();
        SystemParameters systemParameter = new SystemParametersService(this).getSystemParameters();
        boolean hasAutomaticSync = systemParameter.hasAutomaticBackgroundSync();

        return !gpsTrackingParameters.thereIsGpsTrackingActivated() && !hasAutomaticSync;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void stopService(Context context) {
        Intent intent = new Intent(context, UMovForegroundService.class);
        context.stopService(intent);
    }

    /**
     * On Android 12 or higher a foreground start can throw
     * ForegroundServiceStartNotAllowedException. That exception is logged and recorded as a flag
     * on the application instead of propagating. On lower versions this method does nothing.
     */
    private void startForegroundServiceOnAndroid12OrHigherVersion(Context context, Intent intent) {
        if (UMovUtils.isAndroid12OrHigherVersion()) {
            try {
                context.startForegroundService(intent);
            }
            catch (ForegroundServiceStartNotAllowedException e) {
                ExceptionLogger.logException(e);
                UMovApplication.getInstance().setForegroundServiceErrorOnEmptyService(true);
            }
        }

    }

    public void manageEmptyForegroundService(Context context, boolean forceForegroundService) {
        Intent intent = new Intent(context, UMovForegroundService.class);

        if (mustStartService(context)) {
            try {
                // A forced start skips the feature toggle. Android 8 and above need
                // startForegroundService, and older versions use plain startService.
                if (forceForegroundService) {
                    if (UMovUtils.isAndroid12OrHigherVersion()) {
                        startForegroundServiceOnAndroid12OrHigherVersion(context, intent);

                    } else if (UMovUtils.isOreoOrHigherVersion()) {
                        context.startForegroundService(intent);

                    } else {
                        context.startService(intent);
                    }
                } else {

                    if (new FeatureToggleService(context).getFeatureToggle().isEnableEmptyForegroundService()) {
                        if (UMovUtils.isAndroid12OrHigherVersion()) {
                            startForegroundServiceOnAndroid12OrHigherVersion(context, intent);

                        } else if (UMovUtils.isOreoOrHigherVersion()) {
                            context.startForegroundService(intent);

                        } else {
                            context.startService(intent);
                        }
                    } else {
                        context.stopService(intent);
                    }
                }
            } catch (Exception e) {
                // Any other start or stop failure is reported to Crashlytics and printed, not
                // thrown to the caller.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        } else {
            // GPS tracking or automatic background sync is active here, so the empty service is
            // stopped.
            context.stopService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LocalNotificationService notificationService = new LocalNotificationService(
                this, "", 777);

        // A service started with startForegroundService must call startForeground soon afterwards.
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        startForeground(111, notificationService.getNotificationCompat());

        return START_NOT_STICKY;
    }
}
