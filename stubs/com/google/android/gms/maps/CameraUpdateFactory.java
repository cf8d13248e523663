// Stand-in for Play services maps (CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}
    /**
     * These work with no map set up, unlike the library, which throws until the maps API is
     * initialized.
     */
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(c -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing)); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(c -> new CameraPosition(latLng, zoom, c.tilt, c.bearing)); }
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(c -> position); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(c -> new CameraPosition(c.target, zoom, c.tilt, c.bearing)); }
    public static CameraUpdate zoomIn() { return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing)); }
    public static CameraUpdate zoomOut() { return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing)); }
}
