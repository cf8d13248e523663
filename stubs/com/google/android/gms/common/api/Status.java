// Stand-in for Play services base (Status): a status code with an optional message.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Result, Parcelable {
    public static final Status RESULT_SUCCESS = new Status(0);
    public static final Status RESULT_INTERRUPTED = new Status(14);
    public static final Status RESULT_INTERNAL_ERROR = new Status(8);
    public static final Status RESULT_TIMEOUT = new Status(15);
    public static final Status RESULT_CANCELED = new Status(16);

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode) { this(statusCode, null); }
    public Status(int statusCode, String statusMessage) { this(statusCode, statusMessage, null); }
    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) { this(statusCode, statusMessage, pendingIntent, null); }
    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent, com.google.android.gms.common.ConnectionResult connectionResult) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }
    public Status(com.google.android.gms.common.ConnectionResult connectionResult, String statusMessage) {
        this(17, statusMessage, connectionResult.getResolution(), connectionResult);
    }

    private final com.google.android.gms.common.ConnectionResult connectionResult;

    public com.google.android.gms.common.ConnectionResult getConnectionResult() { return connectionResult; }

    public int getStatusCode() { return statusCode; }
    public String getStatusMessage() { return statusMessage; }
    public PendingIntent getResolution() { return pendingIntent; }
    public boolean hasResolution() { return pendingIntent != null; }
    public boolean isSuccess() { return statusCode <= 0; }
    public boolean isCanceled() { return statusCode == 16; }
    public boolean isInterrupted() { return statusCode == 14; }
    @Override public Status getStatus() { return this; }

    /**
     * Only code and message are compared in this stub, while the library also compares the pending
     * intent and connection result.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Status)) return false;
        Status s = (Status) o;
        return statusCode == s.statusCode && java.util.Objects.equals(statusMessage, s.statusMessage);
    }
    @Override public int hashCode() { return java.util.Objects.hash(statusCode, statusMessage); }
    @Override public String toString() { return "Status{statusCode=" + statusCode + ", resolution=" + pendingIntent + ", message=" + statusMessage + "}"; }

    @Override public int describeContents() { return 0; }
    /**
     * The connection result is not written, so a Status read back from a parcel has none, while
     * the library parcels it too.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeParcelable(pendingIntent, flags);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString(), in.readParcelable(PendingIntent.class.getClassLoader(), PendingIntent.class));
        }
        @Override public Status[] newArray(int size) { return new Status[size]; }
    };
}
