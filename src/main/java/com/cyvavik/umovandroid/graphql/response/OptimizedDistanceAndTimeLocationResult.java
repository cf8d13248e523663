package com.cyvavik.umovandroid.graphql.response;

/**
 * One route of the routing service's reply: the distance in meters and the duration in seconds
 * from the origin to the service location.
 */
public class OptimizedDistanceAndTimeLocationResult {
    private double distance;
    private long duration;

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
