// Stand-in for androidx.camera:camera-core (ImageCapture): the still-capture use case. Without a
// camera device behind it (no bound camera) a capture fails with ERROR_CAMERA_CLOSED.
package androidx.camera.core;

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
        executor.execute(() -> callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null)));
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        public Builder setCaptureMode(int captureMode) { this.captureMode = captureMode; return this; }
        public ImageCapture build() { return new ImageCapture(captureMode); }
    }
}
