/*
 * Runs one of six deferred actions chosen by actionId, casting first and second to the types that
 * case expects. The actions show a geo-coordinate capture failure, update a stored task record
 * with its media, hand a loaded typeface to a font callback, release a surface together with its
 * texture, or report a camera disconnect to a held state callback. Any id other than 0 to 4,
 * negative ones included, takes the default branch.
 */
package com.cyvavik.umovandroid.component;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import camera.CameraConnection;
import fonts.FontRequest;
import imaging.ResultSink;
import imaging.ResultSinkImpl;
import results.SetHolder;

import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;

import java.util.HashSet;
import java.util.Set;

public final class DeferredActionRunnable implements Runnable {
    public final int actionId;
    public final Object first;
    public final Object second;

    public DeferredActionRunnable(int actionId, Object first, Object second) {
        this.actionId = actionId;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                TTGeoCoordinateNew.runCaptureFailUi((TTGeoCoordinateNew) this.first, (String) this.second);
                return;
            case 1:
                TaskExecutionManagerStorableService.updateStorableWithMedias((TaskExecutionManagerStorableService) this.first,
                        (TaskExecutionManagerStorable) this.second);
                return;
            case 2:
                FontRequest.Callback.deliverTypeface((FontRequest.Callback) this.first, (Typeface) this.second);
                return;
            case 3:
                Surface surface = (Surface) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                // Both objects are released in this order, the Surface first and then the
                // SurfaceTexture.
                surface.release();
                surfaceTexture.release();
                return;
            case 4:
                CameraConnection.StateCallbackHolder stateCallbackHolder = (CameraConnection.StateCallbackHolder) this.first;
                CameraDevice cameraDevice = (CameraDevice) this.second;
                // The disconnect is forwarded to the callback stored in the holder, passing the
                // same CameraDevice.
                stateCallbackHolder.callback.onDisconnected(cameraDevice);
                return;
            default:
                SetHolder setHolder = (SetHolder) this.first;
                ResultSink resultSink = (ResultSinkImpl) this.second;
                Set hashSet = new HashSet();
                // A null SetHolder is tolerated and leaves the set empty.
                if (setHolder != null) {
                    hashSet.addAll(setHolder.items);
                }
                return;
        }
    }
}
