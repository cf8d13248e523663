// Stand-in for androidx.camera:camera-core (UseCase): the base of the use cases bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    private Camera camera;

    /** The camera this use case is bound to (set by ProcessCameraProvider), or null while unbound. */
    public Camera getCamera() { return camera; }

    public void setCamera(Camera camera) { this.camera = camera; }
}
