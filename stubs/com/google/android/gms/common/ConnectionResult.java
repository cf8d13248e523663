// Stand-in for Play services basement (ConnectionResult).
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int TIMEOUT = 14;
    public static final int CANCELED = 13;

    private final int errorCode;
    private final PendingIntent resolution;
    private final String message;

    public ConnectionResult(int errorCode) { this(errorCode, null, null); }
    public ConnectionResult(int errorCode, PendingIntent resolution) { this(errorCode, resolution, null); }
    public ConnectionResult(int errorCode, PendingIntent resolution, String message) { this.errorCode = errorCode; this.resolution = resolution; this.message = message; }

    public int getErrorCode() { return errorCode; }
    public PendingIntent getResolution() { return resolution; }
    public String getErrorMessage() { return message; }
    public boolean isSuccess() { return errorCode == SUCCESS; }
    public boolean hasResolution() { return errorCode != 0 && resolution != null; }
    @Override public String toString() { return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + ", message=" + message + "}"; }
}
