// Stand-in for Fotoapparat (CameraDevice): one camera of the device and its characteristics.
package io.fotoapparat.hardware;

import io.fotoapparat.characteristic.Characteristics;

public class CameraDevice {
    private final Characteristics characteristics;

    public CameraDevice(Characteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Characteristics getCharacteristics() {
        return characteristics;
    }
}
