/*
 * Runs a full-screen camera on Fotoapparat, with buttons for shutter, lens swap and flash, and
 * pinch-to-zoom. onCreateBusiness binds the views and the gesture detector. onStart then builds a
 * Fotoapparat for the current lens, which sets the lateinit fotoapparat that every other handler
 * uses. onStop stops that instance, and the next onStart builds a new one. usingBackCamera,
 * flashOn and zoom are kept in fields and carry over between handlers. When a launched activity
 * returns RESULT_OK, its data becomes this activity's result.
 */
package com.cyvavik.umovandroid.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageButton

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionActivityCameraTakePhoto
import com.cyvavik.umovandroid.view.lib.TTActivity

import io.fotoapparat.Fotoapparat
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.Flash
import io.fotoapparat.selector.FlashSelectorsKt
import io.fotoapparat.selector.LensPositionSelectorsKt
import io.fotoapparat.view.CameraView

import kotlin.math.max
import kotlin.math.min

open class ActivityCamera : TTActivity(), View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Camera failures are only printed to the stack trace; the UI is not changed.
     */
    private class CameraErrorHandler : (CameraException) -> Unit {

        override fun invoke(error: CameraException) {
            error.printStackTrace()
        }

    }

    private lateinit var cameraView: CameraView
    private lateinit var flashButton: ImageButton
    private lateinit var swapButton: ImageButton
    private lateinit var pinchDetector: ScaleGestureDetector
    private lateinit var fotoapparat: Fotoapparat

    private var flashOn: Boolean = false
    private var usingBackCamera: Boolean = true

    /**
     * Zoom level kept between pinch gestures and clamped to the range 0 to 1.
     */
    private var zoom = 0f

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_camera)
        cameraView = findViewById(R.id.activity_camera_camera_view)
        flashButton = findViewById(R.id.activity_camera_flash_button)
        swapButton = findViewById(R.id.activity_camera_swap_button)

        pinchDetector = ScaleGestureDetector(this, this)

        cameraView.setOnTouchListener(this)
    }

    override fun onStart() {
        super.onStart()
        this.fotoapparat = Fotoapparat(
            this, cameraView,
            if (usingBackCamera) LensPositionSelectorsKt.back() else LensPositionSelectorsKt.front(),
            createCameraConfiguration(),
            createCameraErrorCallback()
        )
        // The swap button is only shown when a second lens can be selected
        val frontLensAvailable = fotoapparat.isAvailable(LensPositionSelectorsKt.front())
        swapButton.visibility = if (frontLensAvailable) View.VISIBLE else View.GONE
        fotoapparat.start()
        refreshFlashAvailability()
    }

    override fun onStop() {
        super.onStop()

        // The camera is stopped on every onStop; onStart builds a fresh instance.
        fotoapparat.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK leave the camera open so the user can try again.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish()
        }
    }

    fun onTakePicture(view: View) {
        takePicture()
    }

    fun onSwap(view: View) {
        if (fotoapparat.isAvailable(LensPositionSelectorsKt.front())) {
            usingBackCamera = !usingBackCamera
            // Only the flag and icon are reset here, because the configuration passed to switchTo
            // already turns the flash off.
            turnFlash(false, false)
            val lensSelector = if (usingBackCamera) LensPositionSelectorsKt.back() else LensPositionSelectorsKt.front()
            val configuration = createCameraConfiguration()
            fotoapparat.switchTo(lensSelector, configuration)
            // The new lens may differ in flash support, so the button state is checked again.
            refreshFlashAvailability()
        }
    }

    fun onFlash(view: View) {
        turnFlash(!flashOn, true)
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // This is the change in finger distance in pixels, not a ratio. For example, a span going
        // from 600 to 650 gives 50, and zoom grows by 50 / 500 = 0.1.
        val scaleFactor = detector.currentSpan - detector.previousSpan

        // A zero previous span gives no usable delta, so the event is not consumed.
        if (detector.previousSpan != 0f) {
            zoom += scaleFactor / 500
            // Clamps zoom to the range 0 to 1. For example, zoom 0.95 plus 0.1 becomes 1.
            zoom = max(0f, min(1f, zoom))

            fotoapparat.setZoom(zoom)
            return true
        }

        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // No action needed.
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return pinchDetector.onTouchEvent(event)
    }

    private fun createCameraConfiguration(): CameraConfiguration {
        // Pictures in the 4:3 aspect ratio, flash off.
        val config = CameraConfiguration.builder()
            .flash(FlashSelectorsKt.off())
            .pictureAspectRatio(1.3333334f)
            .build()

        return config
    }

    private fun refreshFlashAvailability() {
        // The button stays disabled until the asynchronous capabilities arrive. It is shown only
        // when the lens lists Flash.On; a null result hides it.
        flashButton.isEnabled = false
        fotoapparat.getCapabilities().whenAvailable { capabilities: Capabilities? ->
            val isFlashAvailable = capabilities != null && capabilities.flashModes.contains(Flash.On.INSTANCE)
            flashButton.isEnabled = isFlashAvailable
            flashButton.visibility = if (isFlashAvailable) View.VISIBLE else View.GONE
        }
    }

    private fun takePicture() {
        // The pending photo result is handed to the action, which processes it.
        val action = ActionActivityCameraTakePhoto(this, fotoapparat.takePicture())
        action.execute()
    }

    private fun turnFlash(on: Boolean, isChangeMode: Boolean) {
            flashOn = on
            flashButton.setImageResource(
                if (flashOn) R.drawable.ic_flash_on_white_24dp else R.drawable.ic_flash_off_white_24dp
            )

            // Without isChangeMode only the flag and icon change and the camera configuration is
            // left as it is, which onSwap relies on.
            if (isChangeMode) {
                val flashSelector = if (flashOn) FlashSelectorsKt.on() else FlashSelectorsKt.off()
                val flashConfig = UpdateConfiguration.builder().flash(flashSelector).build()
                fotoapparat.updateConfiguration(flashConfig)
            }
    }

    private fun createCameraErrorCallback(): (CameraException) -> Unit {
        return CameraErrorHandler()
    }
}
