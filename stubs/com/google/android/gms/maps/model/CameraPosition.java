// Stand-in for Play services maps (CameraPosition).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) throw new NullPointerException("camera target must not be null.");
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        // Tilt and bearing are kept as given, while the real CameraPosition rejects a tilt outside
        // 0 to 90 and wraps the bearing into 0 to 360.
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) { return new CameraPosition(target, zoom, 0f, 0f); }
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private LatLng target;
        private float zoom, tilt, bearing;
        public Builder() {}
        public Builder(CameraPosition p) { target = p.target; zoom = p.zoom; tilt = p.tilt; bearing = p.bearing; }
        public Builder target(LatLng location) { target = location; return this; }
        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public Builder tilt(float tilt) { this.tilt = tilt; return this; }
        public Builder bearing(float bearing) { this.bearing = bearing; return this; }
        public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
    }

    @Override public String toString() { return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}"; }
}
