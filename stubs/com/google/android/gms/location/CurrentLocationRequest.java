// Stand-in for Play services location (CurrentLocationRequest): what a single current-location
// request accepts.
package com.google.android.gms.location;

public final class CurrentLocationRequest {
    private final long maxUpdateAgeMillis;
    private final int granularity;
    private final int priority;
    private final long durationMillis;

    private CurrentLocationRequest(Builder builder) {
        this.maxUpdateAgeMillis = builder.maxUpdateAgeMillis;
        this.granularity = builder.granularity;
        this.priority = builder.priority;
        this.durationMillis = builder.durationMillis;
    }

    public long getMaxUpdateAgeMillis() { return maxUpdateAgeMillis; }
    public int getGranularity() { return granularity; }
    public int getPriority() { return priority; }
    public long getDurationMillis() { return durationMillis; }

    public static final class Builder {
        private long maxUpdateAgeMillis = 60000L;
        private int granularity = 0;
        private int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        private long durationMillis = Long.MAX_VALUE;

        public Builder() {}
        /**
         * These setters store any value unchecked, while the library's builder rejects a negative
         * max age, a non-positive duration or an unknown priority.
         */
        public Builder setMaxUpdateAgeMillis(long millis) { maxUpdateAgeMillis = millis; return this; }
        public Builder setGranularity(int granularity) { this.granularity = granularity; return this; }
        public Builder setPriority(int priority) { this.priority = priority; return this; }
        public Builder setDurationMillis(long millis) { durationMillis = millis; return this; }
        public CurrentLocationRequest build() { return new CurrentLocationRequest(this); }
    }
}
