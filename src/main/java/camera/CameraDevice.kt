package camera

import android.hardware.Camera
import android.view.Surface
import app.packageinfo.AppUtils

/**
 * One opened camera of the device: the camera, the surface its preview draws on, and the logger
 * that records each camera call (app.store.AppUtils.releaseCamera stops and releases them).
 */
class CameraDevice(val utils: AppUtils) {
    lateinit var camera: Camera
    lateinit var surface: Surface
}
