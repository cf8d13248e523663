// Stand-in for Fotoapparat (Capabilities): what the open camera supports.
package io.fotoapparat.capability;

import io.fotoapparat.parameter.Flash;

import java.util.Set;

public final class Capabilities {
    private final Set<Flash> flashModes;
    /**
     * Plain int; Fotoapparat reports a Zoom object.
     */
    private final int maxZoom;

    public Capabilities(Set<Flash> flashModes, int maxZoom) { this.flashModes = flashModes; this.maxZoom = maxZoom; }

    public Set<Flash> getFlashModes() { return flashModes; }
    public int getMaxZoom() { return maxZoom; }
}
