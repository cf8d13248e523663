// Stand-in for androidx.camera:camera-core (ImageProxy).
package androidx.camera.core;

import android.graphics.Rect;

public interface ImageProxy extends AutoCloseable {
    @Override void close();
    Rect getCropRect();
    void setCropRect(Rect rect);
    int getFormat();
    int getHeight();
    int getWidth();
    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        int getRowStride();
        int getPixelStride();
        java.nio.ByteBuffer getBuffer();
    }
}
