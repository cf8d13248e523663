// Stand-in for Play services maps (Marker).
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private boolean visible;
    private boolean removed;

    /**
     * Drops snippet, draggability, alpha and anchor, which a real Marker keeps.
     */
    public Marker(MarkerOptions options) { position = options.position; title = options.title; visible = options.visible; }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latlng) { position = latlng; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isVisible() { return visible && !removed; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { removed = true; }
}
