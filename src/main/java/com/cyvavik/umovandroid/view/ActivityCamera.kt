package com.cyvavik.umovandroid.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageButton

import app.callbacks.i0_2

import ch.g_2

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionActivityCameraTakePhoto
import com.cyvavik.umovandroid.view.lib.TTActivity

import chat.sync2.a0_2
import chat.sync2.l1_2

import io.fotoapparat.view.CameraView

import java.util.concurrent.Future

import kotlin.math.max
import kotlin.math.min

import sg.h_2

/**
 * Touches on the camera view go to the pinch detector, and its onScale callbacks change the zoom.
 */
open class ActivityCamera : TTActivity(), View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Camera errors are only printed, and nothing is shown to the user.
     */
    private class CameraErrorHandler : (bh.a_2) -> Unit {

        override fun invoke(error: bh.a_2) {
            error.printStackTrace()
        }

    }

    private lateinit var cameraView: CameraView
    private lateinit var flashButton: ImageButton
    private lateinit var swapButton: ImageButton
    private lateinit var pinchDetector: ScaleGestureDetector
    private lateinit var fotoapparat: h_2

    private var flashOn: Boolean = false
    private var usingBackCamera: Boolean = true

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
        // The camera object is rebuilt on every onStart, and onStop queues its stop, so each
        // visible period uses a fresh instance.
        this.fotoapparat = h_2(
            this, cameraView, a0_2(2, vg.b_2.a_2.a), createCameraConfiguration(),
            createCameraErrorCallback(), wg.a_2(), n6.b_2(8)
        )
        // The swap button is only shown when a second lens can be selected
        val frontLens = c5.d_2.C(fotoapparat.b.a, a0_2(2, vg.b_2.c_2.a))
        swapButton.visibility = if (frontLens != null) View.VISIBLE else View.GONE
        fotoapparat.e.k()
        fotoapparat.d.a(wg.a_2.a_3(kd.b_2(3, fotoapparat)))
        refreshFlashAvailability()
    }

    override fun onStop() {
        super.onStop()

        fotoapparat.e.k()
        val executor = fotoapparat.d
        // Cancels the queued operations that are still running before queuing the stop
        val pendingTasks = executor.a
        val runningTasks = ArrayList<Future<*>>()
        // Only tasks that are neither cancelled nor done are cancelled, with interruption. The
        // list is then cleared so none of them runs after the stop.
        for (task in pendingTasks) {
            val future = task as Future<*>
            if (!future.isCancelled && !future.isDone) {
                runningTasks.add(future)
            }
        }
        for (future in runningTasks) {
            future.cancel(true)
        }
        pendingTasks.clear()
        // The stop is queued after the clear, so it is the only task left.
        executor.a(wg.a_2.a_3(sg.d_2(fotoapparat)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result closes the camera and forwards its data. Other results leave it
        // open for another shot.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish()
        }
    }

    fun onTakePicture(view: View) {
        takePicture()
    }

    /**
     * This uses the same front-lens check as onStart. The flash state is reset without sending a
     * config, then availability is queried again for the new lens.
     */
    fun onSwap(view: View) {
        val frontLens = vg.b_2.c_2.a
        if (c5.d_2.C(fotoapparat.b.a, a0_2(2, frontLens)) != null) {
            usingBackCamera = !usingBackCamera
            turnFlash(false, false)
            val lensSelector = if (usingBackCamera) a0_2(2, vg.b_2.a_2.a) else a0_2(2, frontLens)
            val configuration = createCameraConfiguration()
            fotoapparat.e.k()
            fotoapparat.d.a(wg.a_2.a_3(true, sg.e_2(fotoapparat, lensSelector, configuration)))
            refreshFlashAvailability()
        }
    }

    fun onFlash(view: View) {
        turnFlash(!flashOn, true)
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // This is a span difference in pixels, not a ratio. For example, growing the span by 100
        // px adds 0.2 zoom, and 0.9 plus 250 px gives 1.4, clamped to 1.
        val scaleFactor = detector.currentSpan - detector.previousSpan

        // Returning false leaves the event unhandled, so the detector keeps accumulating movement.
        if (detector.previousSpan != 0f) {
            zoom += scaleFactor / 500
            zoom = max(0f, min(1f, zoom))

            fotoapparat.d.a(wg.a_2.a_3(true, sg.c_2(fotoapparat, zoom)))
            return true
        }

        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Returning true is required for onScale calls to follow.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // No action needed.
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return pinchDetector.onTouchEvent(event)
    }

    private fun createCameraConfiguration(): xg.a_2 {
        // Each step replaces the builder's configuration with an updated copy
        val builder = xg.a_2.a_3()
        builder.a = xg.a_2(null, null, null, null, null, null, null, null, 1023)
        val pictureSizeSelector = i0_2.a(1.3333334f, th.e_2.i)
        val withPictureSize = xg.a_2.i(builder.a, null, null, null, pictureSizeSelector, 767)
        builder.a = withPictureSize
        val focusSelectors = arrayOf(
            a0_2(2, gh.c_2.b_2.a),
            a0_2(2, gh.c_2.a_2.a),
            a0_2(2, gh.c_2.e_2.a)
        )
        val withFocus = xg.a_2.i(withPictureSize, null, l1_2(4, focusSelectors), null, null, 1021)
        builder.a = withFocus
        builder.a = xg.a_2.i(withFocus, a0_2(2, gh.b_2.c_2.a), null, null, null, 1022)
        val config = xg.a_2.i(builder.a, null, null, th.f_2.a, null, 895)
        builder.a = config

        return config
    }

    private fun refreshFlashAvailability() {
        // The button stays disabled until the asynchronous capability query answers. It is enabled
        // and shown only if the mode that turnFlash selects when on is supported.
        flashButton.isEnabled = false
        fotoapparat.e.k()
        val future = fotoapparat.d.a(wg.a_2.a_3(true, sg.a_2(0, fotoapparat.b)))
        val pendingResultExecutor = g_2.c
        val pendingResult = mh.d_2(future, fotoapparat.e, pendingResultExecutor)
        val listener = object : mh.h_2<Any?> {
            override fun a(o: Any?) {
                val isFlashAvailable = (o as tg.a_2).b.contains(gh.b_2.d_2.a)
                flashButton.isEnabled = isFlashAvailable
                flashButton.visibility = if (isFlashAvailable) View.VISIBLE else View.GONE
            }
        }
        pendingResultExecutor.execute(mh.b_2(pendingResult, mh.c_2(1, listener)))
    }

    private fun takePicture() {
        fotoapparat.e.k()
        // The pending photo is handed to the action without waiting here.
        val future = fotoapparat.d.a(wg.a_2.a_3(true, sg.f_2(0, fotoapparat.b)))
        val pendingResultExecutor = g_2.c
        val pendingResult = mh.d_2<mh.f_2>(future, fotoapparat.e, pendingResultExecutor)
        val action = ActionActivityCameraTakePhoto(
            this, mh.g_2(
                pendingResult
            )
        )
        action.execute()
    }

    private fun turnFlash(on: Boolean, isChangeMode: Boolean) {
            // The icon always follows the state, but a flash configuration is sent only when
            // isChangeMode is true.
            flashOn = on
            flashButton.setImageResource(
                if (flashOn) R.drawable.ic_flash_on_white_24dp else R.drawable.ic_flash_off_white_24dp
            )

            if (isChangeMode) {
                val builder = xg.c_2.a_2()
                // Only the flash selector is set, and every other field is copied from this
                // all-null configuration.
                builder.a = xg.c_2(null, null, null, null, null, null, null, null, null, null)
                val flashSelector = if (flashOn) a0_2(2, gh.b_2.d_2.a) else a0_2(2, gh.b_2.c_2.a)
                val current = builder.a
                val flashConfig = xg.c_2(
                    flashSelector, current.b, current.c, current.d, current.e,
                    current.f, current.g, current.h, current.i, current.j
                )
                builder.a = flashConfig
                fotoapparat.d.a(wg.a_2.a_3(true, sg.g_2(fotoapparat, flashConfig)))
            }
    }

    private fun createCameraErrorCallback(): (bh.a_2) -> Unit {
        return CameraErrorHandler()
    }
}
