/*
 * Abstract base for components that capture geo coordinates. The constructor loads the feature
 * toggle and a GPSUtils instance from the application context. A failed capture may retry once
 * with the other location provider through geoCoordinateLoader, which subclasses must set. The
 * `retrying` flag keeps this to a single retry. When no retry is allowed or possible, the flag is
 * reset and the subclass's captureFailFlowOnRetry reports the error.
 */
package com.cyvavik.umovandroid.component;

import android.os.Parcel;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.GPSUtils;

public abstract class TTGeoCoordinateComponent extends TTComponent {
    public GPSUtils gpsUtils;
    public FeatureToggle featureToggle;
    /**
     * True while a retry with the other provider is in progress, so a second failure goes straight
     * to the failure flow.
     */
    public boolean retrying;
    public GettingGeoCoordinate geoCoordinateLoader;

    public TTGeoCoordinateComponent(Field section, int layoutResourceId, TaskExecutionManager taskExecutionManager) {
        super(section, layoutResourceId, taskExecutionManager);
        featureToggle = new FeatureToggleService(UMovApplication.getInstance().getApplicationContext()).getFeatureToggle();
        this.gpsUtils = new GPSUtils(UMovApplication.getInstance().getApplicationContext());
    }

    public TTGeoCoordinateComponent(Parcel in) {
        super(in);
    }

    public abstract void captureFailFlowOnRetry(String errorMessage);

    public void retryGetGeoCoordinatesWithAnotherProvider(String errorMessage) {
        // First failure with the toggle on sets the flag and switches provider. A failure during
        // that retry finds the flag set, so it resets the flag and reports the error instead.
        if (!retrying && featureToggle.isMustRetryGetGeoCoordinatesWithAnotherProvider()) {
            retrying = true;

            // If Play Services is the usual source, the retry uses the native Android API;
            // otherwise it uses Play Services when available.
            if (gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
                geoCoordinateLoader.loadGeoCoordinatesFromAndroidNativeApi();
            } else if (gpsUtils.isGooglePlayServicesAvailable()) {
                geoCoordinateLoader.loadGeoCoordinatesFromGooglePlayServices();
            } else {
                // Neither provider can be tried, so the flag is reset and the error is reported at
                // once.
                retrying = false;
                captureFailFlowOnRetry(errorMessage);
            }
        } else {
            retrying = false;
            captureFailFlowOnRetry(errorMessage);
        }
    }
}
