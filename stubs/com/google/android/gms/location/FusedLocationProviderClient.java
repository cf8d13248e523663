// Stand-in for Play services location (FusedLocationProviderClient), served by the platform
// LocationManager: GPS for high accuracy, the network provider otherwise, falling back to any
// enabled provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String providerFor(int priority) {
        String preferred = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (locationManager.isProviderEnabled(preferred)) return preferred;
        List<String> enabled = locationManager.getProviders(true);
        return enabled.isEmpty() ? preferred : enabled.get(0);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location location) { callback.onLocationResult(LocationResult.create(Collections.singletonList(location))); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
        };
        synchronized (LISTENERS) {
            LocationListener previous = LISTENERS.put(callback, listener);
            if (previous != null) locationManager.removeUpdates(previous);
        }
        // Only the interval and minimum distance reach the platform, and onLocationAvailability is
        // never called; the library also honours fields such as the fastest interval and update
        // limit, and reports availability.
        locationManager.requestLocationUpdates(providerFor(request.getPriority()), request.getIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) { listener = LISTENERS.remove(callback); }
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return Tasks.forResult(best);
    }

    /**
     * A last known fix no older than the request's maximum age is given at once; otherwise the
     * next fix of the provider.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken cancellationToken) {
        final TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        String provider = providerFor(request.getPriority());
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null && System.currentTimeMillis() - last.getTime() <= request.getMaxUpdateAgeMillis()) {
            source.trySetResult(last);
            return source.getTask();
        }
        try {
            // No timeout comes from the request's duration, unlike the library, which completes
            // with null when no fix arrives in time; a cancelled token only drops the fix, so the
            // task stays pending.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override public void onLocationChanged(Location location) {
                    if (cancellationToken == null || !cancellationToken.isCancellationRequested()) source.trySetResult(location);
                }
                @Override public void onStatusChanged(String p, int status, Bundle extras) {}
                @Override public void onProviderEnabled(String p) {}
                @Override public void onProviderDisabled(String p) { source.trySetResult(null); }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return getCurrentLocation(new CurrentLocationRequest.Builder().setPriority(priority).build(), cancellationToken);
    }
}
