package com.cyvavik.umovandroid.component;

import android.location.Location;

/**
 * Outcomes of a geocoordinate capture (GettingGeoCoordinate, the Play services provider).
 */
public interface GeoCoordinateCaptureCallback {

    void onCaptureProgress();

    void onCaptureSuccess(Location location);

    void onCaptureOutOfPrecision(Location location);

    void onCaptureUsingMockLocation(Location location);

    void onCaptureError();

    void onDeniedPermission(String permission);

    void flowOnCaptureFail(String message);

}
