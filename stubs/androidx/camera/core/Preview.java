// Stand-in for androidx.camera:camera-core (Preview): the preview use case; it keeps the surface provider it is given.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Object request);
    }

    private SurfaceProvider surfaceProvider;
    private final int targetRotation;

    Preview(int targetRotation) { this.targetRotation = targetRotation; }

    /**
     * Only stores the provider and never requests a surface, unlike CameraX.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) { this.surfaceProvider = surfaceProvider; }
    public SurfaceProvider getSurfaceProvider() { return surfaceProvider; }
    public int getTargetRotation() { return targetRotation; }

    public static final class Builder {
        private int targetRotation;
        public Builder setTargetRotation(int rotation) { targetRotation = rotation; return this; }
        public Preview build() { return new Preview(targetRotation); }
    }
}
