// Stand-in for androidx.camera:camera-core (ImageProxy): a captured image; only what the app reads of it (its planes, its rotation, and close).
package androidx.camera.core;

public interface ImageProxy extends AutoCloseable {
    @Override void close();
    PlaneProxy[] getPlanes();
    ImageInfo getImageInfo();

    interface PlaneProxy {
        java.nio.ByteBuffer getBuffer();
    }
}
