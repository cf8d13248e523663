/*
 * Base listener whose location-result hook does nothing unless overridden.
 */
package app.location;

import com.google.android.gms.location.LocationResult;

public abstract class LocationResultListener {

    public void onLocationResult(LocationResult locationResult) {
    }
}
