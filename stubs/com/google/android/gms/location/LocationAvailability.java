// Stand-in for Play services location (LocationAvailability).
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationAvailability implements Parcelable {
    private final int locationStatus;
    private final int cellStatus;
    private final int wifiStatus;
    private final long elapsedRealtimeNs;
    private final Object[] batchedStatus;

    /** The full constructor, in the order the library's parcel reader calls it. */
    public LocationAvailability(int locationStatus, int cellStatus, int wifiStatus, long elapsedRealtimeNs, Object[] batchedStatus) {
        this.locationStatus = locationStatus;
        this.cellStatus = cellStatus;
        this.wifiStatus = wifiStatus;
        this.elapsedRealtimeNs = elapsedRealtimeNs;
        this.batchedStatus = batchedStatus;
    }

    /** Status codes below 1000 mean a location is available. */
    public boolean isLocationAvailable() { return locationStatus < 1000; }

    @Override public int describeContents() { return 0; }
    /**
     * Writes four plain values and drops the batched statuses, which read back as null; the
     * library uses its SafeParcelable layout, so these parcels do not match its own.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locationStatus); dest.writeInt(cellStatus); dest.writeInt(wifiStatus); dest.writeLong(elapsedRealtimeNs);
    }

    public static final Creator<LocationAvailability> CREATOR = new Creator<LocationAvailability>() {
        @Override public LocationAvailability createFromParcel(Parcel in) { return new LocationAvailability(in.readInt(), in.readInt(), in.readInt(), in.readLong(), null); }
        @Override public LocationAvailability[] newArray(int size) { return new LocationAvailability[size]; }
    };

    @Override public String toString() { return "LocationAvailability[" + isLocationAvailable() + "]"; }
}
