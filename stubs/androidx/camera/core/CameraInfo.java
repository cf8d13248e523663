// Stand-in for androidx.camera:camera-core (CameraInfo).
package androidx.camera.core;

public interface CameraInfo {
    boolean hasFlashUnit();
}
