// Stand-in for androidx.camera:camera-lifecycle (ProcessCameraProvider): binds use cases to a
// lifecycle. The device here has no camera hardware: the bound camera has no flash unit and its
// torch does nothing; a bound ImageCapture takes a plain picture.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {}

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) instance = new ProcessCameraProvider();
        final ProcessCameraProvider provider = instance;
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(provider);
            return "ProcessCameraProvider";
        });
    }

    /**
     * The lifecycle owner and camera selector are ignored here; the real provider picks the camera
     * with the selector and keeps it open only while the lifecycle is started.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        final CameraControl control = torch -> CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(null);
            return "enableTorch";
        });
        final CameraInfo info = () -> false;
        Camera camera = new Camera() {
            @Override public CameraControl getCameraControl() { return control; }
            @Override public CameraInfo getCameraInfo() { return info; }
        };
        for (UseCase useCase : useCases) useCase.setCamera(camera);
        return camera;
    }

    public boolean isBound(UseCase useCase) { return bound.contains(useCase); }

    public void unbindAll() {
        for (UseCase useCase : bound) useCase.setCamera(null);
        bound.clear();
    }
}
