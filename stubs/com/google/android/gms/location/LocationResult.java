// Stand-in for Play services location (LocationResult): the locations of one update, oldest first.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult implements Parcelable {
    static final List<Location> EMPTY = Collections.emptyList();
    private static final String EXTRA = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private final List<Location> locations;

    public LocationResult(List<Location> locations) { this.locations = locations == null ? EMPTY : locations; }

    public static LocationResult create(List<Location> locations) { return new LocationResult(locations == null ? EMPTY : locations); }

    public List<Location> getLocations() { return locations; }

    public Location getLastLocation() { return locations.isEmpty() ? null : locations.get(locations.size() - 1); }

    public static boolean hasResult(Intent intent) { return intent != null && intent.hasExtra(EXTRA); }

    public static LocationResult extractResult(Intent intent) { return hasResult(intent) ? intent.getParcelableExtra(EXTRA, LocationResult.class) : null; }

    @Override public int describeContents() { return 0; }
    /**
     * A plain typed list, not the library's SafeParcelable layout, so parcels from this class and
     * from the library cannot be read by each other.
     */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeTypedList(locations); }

    public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override public LocationResult createFromParcel(Parcel in) {
            List<Location> list = new ArrayList<>();
            in.readTypedList(list, Location.CREATOR);
            return new LocationResult(list);
        }
        @Override public LocationResult[] newArray(int size) { return new LocationResult[size]; }
    };

    @Override public String toString() { return "LocationResult" + locations; }
}
