/*
 * Answers location questions for the app: which provider to use, how long to wait for a fix,
 * whether a fix is precise enough or mocked, and whether location services and Google Play
 * services are usable. System parameters are loaded once in the constructor and drive most
 * decisions. The LocationManager may be passed in, set later, or fetched from the system by
 * isLocationEnabled, and getBestProviderForHighAccuracy uses whichever one is present at call
 * time.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;


import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import com.google.android.gms.common.GoogleApiAvailability;


public class GPSUtils {
    public final Context context;
    public LocationManager locationManager;
    public final SystemParameters systemParameters;

    public GPSUtils(Context context) {
        this(context, null);
    }

    public GPSUtils(Context context, LocationManager locationManager) {
        this.context = context;
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.locationManager = locationManager;
    }

    /**
     * Asks for fine, high-accuracy providers among enabled ones only. It returns "gps" when there
     * is no manager or when no provider matches.
     */
    public String getBestProviderForHighAccuracy() {
        String bestLocationProviderUsingCriteria = "gps";

        if (locationManager != null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            bestLocationProviderUsingCriteria = locationManager.getBestProvider(criteria, true);

            if (TextUtils.isEmpty(bestLocationProviderUsingCriteria)) {
                bestLocationProviderUsingCriteria = "gps";
            }
        }

        return bestLocationProviderUsingCriteria;
    }

    /**
     * Reloads parameters on each call instead of using the field, so it reflects current settings.
     * A timeout of 30 seconds gives 30000 ms, and 0 or less falls back to 10000 ms.
     */
    public long getWaitGeoCoordinatesCaptureTimeOut() {
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        long waitGeoCoordinatesCaptureTimeOut;

        if (systemParameters.getTimeOutGps() > 0) {
            waitGeoCoordinatesCaptureTimeOut = systemParameters.getTimeOutGps() * 1000L;
        } else {
            waitGeoCoordinatesCaptureTimeOut = 10000L;
        }

        return waitGeoCoordinatesCaptureTimeOut;
    }

    /**
     * The location must be non-null. Accuracy is rounded to whole meters, so 25.6 becomes 26,
     * which is out of range when the minimum is 20. A minimum of 0 or less turns the check off.
     */
    public boolean isGeoCoordinateOutOfMinimalPrecisionOnExecution(Location location) {
        boolean isOutOfMinimalPrecision = false;

        int roundGeoCoordinatePrecision = Math.round(location.getAccuracy());
        int locationMinimaprecision = systemParameters.getGpsExecutionMinimalCoordinatePrecision();

        if (locationMinimaprecision > 0 && roundGeoCoordinatePrecision > locationMinimaprecision) {
            isOutOfMinimalPrecision = true;
        }

        return isOutOfMinimalPrecision;
    }

    public boolean isGooglePlayServicesAvailable() {
        boolean isAvailableGooglePlayServices = false;

        int isPlayServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Zero is ConnectionResult.SUCCESS; every other status counts as unavailable.
        if (isPlayServiceAvailable == 0) {
            isAvailableGooglePlayServices = true;
        }

        return isAvailableGooglePlayServices;
    }

    /**
     * Checks run in order: a manager is present, location is on, and then Play services are
     * present if the parameters require them. Only the last failure uses the string resource
     * message; the other two use the LanguageService text, with the null-manager case adding a
     * suffix.
     */
    public GeneralStatusMessageAndData isLocationEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();

        if (locationManager == null) {
            result.setOk(false);
            result.setMessage(LanguageService.getValue(context, "message.disableLocationService") + " (LocationManager is null)");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? locationManager.isLocationEnabled()
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (systemParameters.isGpsExecutionUsesGooglePlayService()) {
                if (isGooglePlayServicesAvailable()) {
                    result.setOk(true);
                } else {
                    result.setOk(false);
                    result.setMessage(context.getString(R.string.disableGooglePlayService));
                }
            } else {
                result.setOk(true);
            }
        } else {
            result.setOk(false);
            result.setMessage(LanguageService.getValue(context, "message.disableLocationService"));
        }

        return result;
    }

    /**
     * Returns false for null. From Android 12 it uses isMock, and on older versions it uses
     * isFromMockProvider.
     */
    public boolean isUsingMockLocation(Location location) {
        boolean isUsingMockLocation = false;

        synchronized (this) {
            if (location != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    isUsingMockLocation = location.isMock();
                } else {
                    isUsingMockLocation = location.isFromMockProvider();
                }
            }
        }
        return isUsingMockLocation;
    }

    public boolean mustGetGeoCoordinatesOnExecutionFromGooglePlayServices() {
        boolean mustGetGeoCoordinatesOnExecutionFromGooglePlayServices;
        mustGetGeoCoordinatesOnExecutionFromGooglePlayServices = systemParameters.isGpsExecutionUsesGooglePlayService() && isGooglePlayServicesAvailable();
        return mustGetGeoCoordinatesOnExecutionFromGooglePlayServices;
    }

    public boolean mustGetGeoCoordinatesOnTrackingFromGooglePlayServices() {
        boolean mustGetGeoCoordinatesOnTrackingFromGooglePlayServices;
        // Performs the same availability test as isGooglePlayServicesAvailable, but gated on the
        // tracking parameter instead of the execution parameter.
        mustGetGeoCoordinatesOnTrackingFromGooglePlayServices = systemParameters.isGpsTrackingUsesGooglePlayService() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0;
        return mustGetGeoCoordinatesOnTrackingFromGooglePlayServices;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }
}
