// Stand-in for androidx.camera:camera-core (ImageInfo): what the app reads of a captured image's metadata (its rotation).
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
