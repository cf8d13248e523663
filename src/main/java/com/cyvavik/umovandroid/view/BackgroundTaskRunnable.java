/*
 * Runs one of two background jobs chosen by mode, casting the three stored objects to the types
 * that branch expects. Mode 0 rotates a captured camera bitmap, crops it to the overlay rectangle,
 * saves it and opens ActivityPreviewImage on the activity's image URI. Any other mode starts emoji
 * metadata loading on the given ThreadPoolExecutor and reports any failure to the loader callback.
 * The casts run before any work, so a mode paired with objects of other types throws
 * ClassCastException from run().
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.g_2;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 for the camera crop, any other value for emoji loading.
     */
    public final int mode;
    public final Object payload;
    /**
     * In mode 0 a Bitmap array whose first slot is read and may be replaced by the rotated copy;
     * in the other mode the executor.
     */
    public final Object resource;
    public final Object target;

    /**
     * The argument order (target, payload, resource, mode) differs from the field order, so
     * callers must follow this signature.
     */
    public BackgroundTaskRunnable(Object target, Object payload, Object resource, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.resource = resource;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Object currentPayload = this.payload;
        Object currentResource = this.resource;
        Object currentTarget = this.target;
        switch (currentMode) {
            case 0:
                ActivityCameraOverlay.CaptureState captureState = (ActivityCameraOverlay.CaptureState) currentTarget;
                androidx.camera.core.c_2 capturedImage = (androidx.camera.core.c_2) currentPayload;
                Bitmap[] bitmapArr = (Bitmap[]) currentResource;
                ActivityCameraOverlay activityCameraOverlay = captureState.outer;
                int rotation = capturedImage.I().e();
                // A value of zero skips the extra bitmap copy; 90 turns a 4000x3000 frame into a
                // 3000x4000 bitmap, because createBitmap sizes its result to the rotated bounds.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) rotation);
                    bitmapArr[0] = Bitmap.createBitmap(bitmapArr[0], 0, 0, bitmapArr[0].getWidth(), bitmapArr[0].getHeight(), matrix, true);
                }
                // This runs after the rotation, so the overlay's crop rectangle is applied to the
                // rotated bitmap rather than to the raw frame.
                Bitmap cropBitmapUsingOverlay = ActivityCameraOverlay.cropBitmapUsingOverlay(ActivityCameraOverlay.getOverlayView(activityCameraOverlay).getCropRect(), ActivityCameraOverlay.getPreviewView(activityCameraOverlay), bitmapArr[0]);
                ActivityCameraOverlay.saveBitmap(activityCameraOverlay, cropBitmapUsingOverlay);
                Intent intent = new Intent(activityCameraOverlay, ActivityPreviewImage.class);
                intent.setData(ActivityCameraOverlay.getImageUri(activityCameraOverlay));
                ActivityCameraOverlay.getPreviewLauncher(activityCameraOverlay).a(intent);
                return;
            default:
                EmojiCompatInitializer.c_2 loader = (EmojiCompatInitializer.c_2) currentTarget;
                androidx.emoji2.text.d_2.i_2 loaderCallback = (androidx.emoji2.text.d_2.i_2) currentPayload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) currentResource;
                try {
                    // A null config is not returned early; it falls through to the throw below, so
                    // it reaches the callback like any other failure.
                    androidx.emoji2.text.d_2.c_2 config = androidx.emoji2.text.a_2.a(loader.a);
                    if (config != null) {
                        g_2.b_2 metadataLoader = (g_2.b_2) config.a;
                        synchronized (metadataLoader.d) {
                            metadataLoader.f = threadPoolExecutor;
                        }
                        config.a.a(new androidx.emoji2.text.e_2(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    // Thrown inside the try so the missing-provider case takes the same catch path
                    // as errors from the calls above.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // Every failure goes to the callback, and the executor is then shut down so it
                    // takes no further tasks.
                    loaderCallback.a(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
        }
    }
}
