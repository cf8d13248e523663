// Stand-in for Fotoapparat: drives a camera through android.hardware.Camera on a worker thread (start, stop, switch lens, flash, zoom, take picture).
package io.fotoapparat;

import android.content.Context;
import android.hardware.Camera;

import io.fotoapparat.capability.Capabilities;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.Photo;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Fotoapparat {
    private final Context context;
    /**
     * Kept but never handed to the camera, so no preview appears in it, while the library renders
     * the camera preview into this view.
     */
    private final CameraView view;
    private Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition;
    private CameraConfiguration configuration;
    private final Function1<CameraException, Unit> cameraErrorCallback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private int cameraId = -1;

    public Fotoapparat(Context context, CameraView view, Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition,
                       CameraConfiguration cameraConfiguration, Function1<CameraException, Unit> cameraErrorCallback) {
        this.context = context;
        this.view = view;
        this.lensPosition = lensPosition;
        this.configuration = cameraConfiguration == null ? CameraConfiguration.standard() : cameraConfiguration;
        this.cameraErrorCallback = cameraErrorCallback;
    }

    public static FotoapparatBuilder with(Context context) { return new FotoapparatBuilder(context); }

    private static LensPosition positionOf(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? LensPosition.Front.INSTANCE : LensPosition.Back.INSTANCE;
    }

    private static List<LensPosition> available() {
        List<LensPosition> list = new ArrayList<>();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) list.add(positionOf(i));
        return list;
    }

    /** True when a camera that the selector picks exists. */
    public boolean isAvailable(Function1<Iterable<? extends LensPosition>, LensPosition> selector) { return selector.invoke(available()) != null; }

    private void fail(String message, Throwable cause) {
        // Runs on the worker thread in this stub; the library delivers camera errors on the main
        // thread.
        if (cameraErrorCallback != null) cameraErrorCallback.invoke(new CameraException(message, cause));
    }

    private void openSelected() {
        LensPosition wanted = lensPosition.invoke(available());
        if (wanted == null) { fail("No camera matches the selected lens position", null); return; }
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (positionOf(i) == wanted) {
                try {
                    camera = Camera.open(i);
                    cameraId = i;
                    // Only the flash choice of the configuration is applied here; the library also
                    // sets focus, resolutions, quality and its other parameters.
                    applyFlash(configuration.getFlashMode());
                    camera.startPreview();
                } catch (RuntimeException e) {
                    camera = null;
                    fail("Failed to open camera " + i, e);
                }
                return;
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    private void applyFlash(Function1<Iterable<? extends Flash>, Flash> selector) {
        if (camera == null || selector == null) return;
        Flash flash = selector.invoke(flashModes());
        if (flash == null) return;
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(flash.getCameraName());
        camera.setParameters(p);
    }

    private Set<Flash> flashModes() {
        Set<Flash> modes = new LinkedHashSet<>();
        if (camera == null) return modes;
        List<String> names = camera.getParameters().getSupportedFlashModes();
        if (names == null) { modes.add(Flash.Off.INSTANCE); return modes; }
        for (String n : names) {
            Flash f = Flash.fromCameraName(n);
            if (f != null) modes.add(f);
        }
        return modes;
    }

    public void start() { executor.execute(this::openSelected); }
    public void stop() { executor.execute(this::closeCamera); }

    public void switchTo(Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition, CameraConfiguration configuration) {
        executor.execute(() -> {
            closeCamera();
            this.lensPosition = lensPosition;
            if (configuration != null) this.configuration = configuration;
            openSelected();
        });
    }

    public void updateConfiguration(UpdateConfiguration update) { executor.execute(() -> applyFlash(update.getFlashMode())); }

    /** zoomLevel from 0 (none) to 1 (the camera's maximum). */
    public void setZoom(float zoomLevel) {
        executor.execute(() -> {
            if (camera == null) return;
            Camera.Parameters p = camera.getParameters();
            if (!p.isZoomSupported()) return;
            p.setZoom(Math.round(Math.max(0f, Math.min(1f, zoomLevel)) * p.getMaxZoom()));
            camera.setParameters(p);
        });
    }

    public PendingResult<Capabilities> getCapabilities() {
        Future<Capabilities> f = executor.submit(() -> {
            if (camera == null) throw new CameraException("Camera is not open");
            Camera.Parameters p = camera.getParameters();
            return new Capabilities(flashModes(), p.isZoomSupported() ? p.getMaxZoom() : 0);
        });
        return new PendingResult<>(f);
    }

    public PhotoResult takePicture() {
        CompletableFuture<Photo> photo = new CompletableFuture<>();
        executor.execute(() -> {
            if (camera == null) {
                photo.completeExceptionally(new CameraException("Camera is not open"));
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            try {
                camera.takePicture(null, null, (data, cam) -> {
                    if (data == null) photo.completeExceptionally(new CameraException("The camera returned no picture"));
                    else photo.complete(new Photo(data, info.orientation));
                    try { cam.startPreview(); } catch (RuntimeException ignored) { }
                });
            } catch (RuntimeException e) {
                photo.completeExceptionally(new CameraException("Failed to take a picture", e));
            }
        });
        return new PhotoResult(photo);
    }
}
