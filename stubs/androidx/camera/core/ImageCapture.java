// Stand-in for androidx.camera:camera-core (ImageCapture): the still-capture use case. Without a
// camera device behind it (no bound camera) a capture fails with ERROR_CAMERA_CLOSED; once bound, a
// capture gives a plain picture: a 640x480 solid grey JPEG in plane 0.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) { image.close(); }
        public void onError(ImageCaptureException exception) {}
    }

    private final int captureMode;

    private ImageCapture(int captureMode) { this.captureMode = captureMode; }

    public int getCaptureMode() { return captureMode; }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        if (getCamera() == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null)));
            return;
        }
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ImageProxy.PlaneProxy plane = () -> ByteBuffer.wrap(jpeg.toByteArray());
        executor.execute(() -> callback.onCaptureSuccess(new ImageProxy() {
            // Closing does nothing, unlike a CameraX ImageProxy, whose close releases the
            // underlying image.
            @Override public void close() {}
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[]{plane}; }
            // Rotation is always reported as 0 degrees, whatever the device orientation.
            @Override public ImageInfo getImageInfo() { return () -> 0; }
        }));
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        public Builder setCaptureMode(int captureMode) { this.captureMode = captureMode; return this; }
        public ImageCapture build() { return new ImageCapture(captureMode); }
    }
}
