// Stand-in for Play services location (LocationRequest): the settings of a request for location updates.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

public final class LocationRequest implements Parcelable {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;

    private int priority;
    private long intervalMillis;
    private long minUpdateIntervalMillis;
    private long maxUpdateDelayMillis;
    private long durationMillis;
    private long expireAt;
    private int maxUpdates;
    private float minUpdateDistanceMeters;
    private boolean waitForAccurateLocation;
    private long maxUpdateAgeMillis;
    private int granularity;
    private int throttleBehavior;
    private boolean bypass;
    private WorkSource workSource;
    private Object impersonation;

    @Deprecated
    public LocationRequest() { this(PRIORITY_BALANCED_POWER_ACCURACY, 3600000L, 600000L, 0L, Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 0f, true, 3600000L, 0, 0, false, new WorkSource(), null); }

    /** The full constructor, in the order of the library's parcel fields. */
    public LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis, long maxUpdateDelayMillis, long durationMillis, long expireAt,
                           int maxUpdates, float minUpdateDistanceMeters, boolean waitForAccurateLocation, long maxUpdateAgeMillis, int granularity,
                           int throttleBehavior, boolean bypass, WorkSource workSource, Object impersonation) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.maxUpdateDelayMillis = maxUpdateDelayMillis;
        this.durationMillis = durationMillis;
        this.expireAt = expireAt;
        this.maxUpdates = maxUpdates;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
        this.waitForAccurateLocation = waitForAccurateLocation;
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
        this.granularity = granularity;
        this.throttleBehavior = throttleBehavior;
        this.bypass = bypass;
        this.workSource = workSource;
        this.impersonation = impersonation;
    }

    @Deprecated public static LocationRequest create() { return new LocationRequest(); }

    public int getPriority() { return priority; }
    public long getIntervalMillis() { return intervalMillis; }
    public long getMinUpdateIntervalMillis() { return minUpdateIntervalMillis; }
    public long getMaxUpdateDelayMillis() { return maxUpdateDelayMillis; }
    public long getDurationMillis() { return durationMillis; }
    public int getMaxUpdates() { return maxUpdates; }
    public float getMinUpdateDistanceMeters() { return minUpdateDistanceMeters; }
    public boolean isWaitForAccurateLocation() { return waitForAccurateLocation; }
    public long getMaxUpdateAgeMillis() { return maxUpdateAgeMillis; }
    public int getGranularity() { return granularity; }
    public WorkSource getWorkSource() { return workSource; }
    @Deprecated public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
    @Deprecated public LocationRequest setInterval(long millis) { intervalMillis = millis; return this; }
    @Deprecated public LocationRequest setFastestInterval(long millis) { minUpdateIntervalMillis = millis; return this; }
    @Deprecated public LocationRequest setSmallestDisplacement(float meters) { minUpdateDistanceMeters = meters; return this; }
    @Deprecated public LocationRequest setNumUpdates(int numUpdates) { maxUpdates = numUpdates; return this; }
    @Deprecated public long getInterval() { return intervalMillis; }
    @Deprecated public long getFastestInterval() { return minUpdateIntervalMillis; }

    public static final class Builder {
        private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
        private long intervalMillis;
        private long minUpdateIntervalMillis = -1;
        private long maxUpdateDelayMillis = 0;
        private long durationMillis = Long.MAX_VALUE;
        private int maxUpdates = Integer.MAX_VALUE;
        private float minUpdateDistanceMeters = 0f;
        private boolean waitForAccurateLocation = true;
        private long maxUpdateAgeMillis = -1;
        private int granularity = 0;

        public Builder(long intervalMillis) { setIntervalMillis(intervalMillis); }
        public Builder(int priority, long intervalMillis) { this(intervalMillis); setPriority(priority); }
        public Builder(LocationRequest r) {
            // Copies only the fields this builder holds, and build() resets throttle behavior,
            // bypass and work source, whereas the library's copy builder keeps them from r.
            priority = r.priority; intervalMillis = r.intervalMillis; minUpdateIntervalMillis = r.minUpdateIntervalMillis;
            maxUpdateDelayMillis = r.maxUpdateDelayMillis; durationMillis = r.durationMillis; maxUpdates = r.maxUpdates;
            minUpdateDistanceMeters = r.minUpdateDistanceMeters; waitForAccurateLocation = r.waitForAccurateLocation;
            maxUpdateAgeMillis = r.maxUpdateAgeMillis; granularity = r.granularity;
        }

        public Builder setPriority(int priority) {
            if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY && priority != PRIORITY_LOW_POWER && priority != PRIORITY_PASSIVE)
                throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
            this.priority = priority;
            return this;
        }
        public Builder setIntervalMillis(long intervalMillis) {
            if (intervalMillis < 0) throw new IllegalArgumentException("intervalMillis must be greater than or equal to 0");
            this.intervalMillis = intervalMillis;
            return this;
        }
        /**
         * These setters take any value unchecked, unlike the library's builder, which rejects
         * out-of-range intervals, counts, distances and ages with IllegalArgumentException.
         */
        public Builder setMinUpdateIntervalMillis(long millis) { minUpdateIntervalMillis = millis; return this; }
        public Builder setMaxUpdateDelayMillis(long millis) { maxUpdateDelayMillis = millis; return this; }
        public Builder setDurationMillis(long millis) { durationMillis = millis; return this; }
        public Builder setMaxUpdates(int maxUpdates) { this.maxUpdates = maxUpdates; return this; }
        public Builder setMinUpdateDistanceMeters(float meters) { minUpdateDistanceMeters = meters; return this; }
        public Builder setWaitForAccurateLocation(boolean wait) { waitForAccurateLocation = wait; return this; }
        public Builder setMaxUpdateAgeMillis(long millis) { maxUpdateAgeMillis = millis; return this; }
        public Builder setGranularity(int granularity) { this.granularity = granularity; return this; }

        public LocationRequest build() {
            long minUpdate = minUpdateIntervalMillis == -1 ? intervalMillis : priority != PRIORITY_PASSIVE ? Math.min(minUpdateIntervalMillis, intervalMillis) : minUpdateIntervalMillis;
            long maxAge = maxUpdateAgeMillis == -1 ? intervalMillis : maxUpdateAgeMillis;
            return new LocationRequest(priority, intervalMillis, minUpdate, Math.max(maxUpdateDelayMillis, intervalMillis), Long.MAX_VALUE, durationMillis,
                    maxUpdates, minUpdateDistanceMeters, waitForAccurateLocation, maxAge, granularity, 0, false, new WorkSource(), null);
        }
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes plain values in field order without the impersonation, which reads back as null;
        // the library writes its SafeParcelable layout, so neither side can read the other's
        // parcels.
        dest.writeInt(priority); dest.writeLong(intervalMillis); dest.writeLong(minUpdateIntervalMillis); dest.writeLong(maxUpdateDelayMillis);
        dest.writeLong(durationMillis); dest.writeLong(expireAt); dest.writeInt(maxUpdates); dest.writeFloat(minUpdateDistanceMeters);
        dest.writeInt(waitForAccurateLocation ? 1 : 0); dest.writeLong(maxUpdateAgeMillis); dest.writeInt(granularity); dest.writeInt(throttleBehavior);
        dest.writeInt(bypass ? 1 : 0); dest.writeParcelable(workSource, flags);
    }

    public static final Creator<LocationRequest> CREATOR = new Creator<LocationRequest>() {
        @Override public LocationRequest createFromParcel(Parcel in) {
            return new LocationRequest(in.readInt(), in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readInt(), in.readFloat(),
                    in.readInt() != 0, in.readLong(), in.readInt(), in.readInt(), in.readInt() != 0, in.readParcelable(WorkSource.class.getClassLoader(), WorkSource.class), null);
        }
        @Override public LocationRequest[] newArray(int size) { return new LocationRequest[size]; }
    };
}
