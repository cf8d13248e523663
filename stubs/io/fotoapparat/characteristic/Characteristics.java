// Stand-in for Fotoapparat (Characteristics): the lens position of one camera.
package io.fotoapparat.characteristic;

import io.fotoapparat.parameter.LensPosition;

public final class Characteristics {
    private final LensPosition lensPosition;

    public Characteristics(LensPosition lensPosition) {
        this.lensPosition = lensPosition;
    }

    public LensPosition getLensPosition() {
        return lensPosition;
    }
}
