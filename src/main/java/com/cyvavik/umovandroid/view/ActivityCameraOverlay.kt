package com.cyvavik.umovandroid.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Trace
import android.widget.ImageButton

import androidx.camera.view.PreviewView

import app.chat.listeners.r_2

import com.cyvavik.gorgulho.R

import d0.i0_2
import d0.j0_2
import d0.j1_2
import d0.k_2
import d0.p0_2
import d0.s_2
import d0.t0_2
import d0.y_2

import app.runtime.h8_2

import i.g_2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import k0.a2_2
import k0.i1_2
import k0.k1_2
import k0.z1_2

import kotlin.math.max
import kotlin.math.min

import z0.h_2

class ActivityCameraOverlay : k.d_2() {
    private lateinit var previewView: PreviewView
    private lateinit var overlayView: OverlayView
    private lateinit var btnCapture: ImageButton
    private lateinit var btnToggleFlash: ImageButton
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var cameraProvider: h_2
    private lateinit var previewLauncher: h.c_2<Intent>

    private var imageCapture: i0_2? = null
    private var imageUri: Uri? = null
    private var camera: k_2? = null
    private var isFlashOn = false
    private var tempImageFile: File? = null

    companion object {
        const val IMAGE_URI_EXTRA = "image_uri"

        /**
         * Maps an overlay rect from view pixels to bitmap pixels, assuming the bitmap fills the
         * view centred and cropped on its longer side. Example: bitmap 4000x3000, view 1000x1000
         * gives scale 3 and offsetX 500, so a rect at (100,200) sized 300x400 becomes (800,600)
         * sized 900x1200.
         */
        @JvmStatic
        fun cropBitmapUsingOverlay(rect: Rect, view: PreviewView, bitmap: Bitmap): Bitmap {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height

            val viewWidth = view.width
            val viewHeight = view.height

            val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight
            val viewRatio = viewWidth.toFloat() / viewHeight

            val scale: Float
            val offsetX: Int
            val offsetY: Int

            // A bitmap relatively wider than the view is matched on height and its left and right
            // overflow is split evenly; otherwise it is matched on width and the top and bottom
            // overflow is split.
            if (bitmapRatio > viewRatio) {
                scale = bitmapHeight.toFloat() / viewHeight
                val scaledViewWidth = (viewWidth * scale).toInt()
                offsetX = (bitmapWidth - scaledViewWidth) / 2
                offsetY = 0
            } else {
                scale = bitmapWidth.toFloat() / viewWidth
                val scaledViewHeight = (viewHeight * scale).toInt()
                offsetX = 0
                offsetY = (bitmapHeight - scaledViewHeight) / 2
            }

            val cropX = offsetX + (rect.left * scale).toInt()
            val cropY = offsetY + (rect.top * scale).toInt()
            val cropWidth = (rect.width() * scale).toInt()
            val cropHeight = (rect.height() * scale).toInt()

            // The origin is clamped to the bitmap and the size is cut to what remains. The rect
            // must overlap the view, or the width or height drops to zero or below and
            // createBitmap throws.
            val adjustedCropX = max(0, cropX)
            val adjustedCropY = max(0, cropY)
            val adjustedCropWidth = min(cropWidth, bitmapWidth - adjustedCropX)
            val adjustedCropHeight = min(cropHeight, bitmapHeight - adjustedCropY)

            return Bitmap.createBitmap(bitmap, adjustedCropX, adjustedCropY, adjustedCropWidth, adjustedCropHeight)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_overlay)

        previewView = findViewById(R.id.previewView)
        overlayView = findViewById(R.id.overlayView)
        btnCapture = findViewById(R.id.btnCapture)
        btnToggleFlash = findViewById(R.id.btnToggleFlash)

        imageUri = intent.getParcelableExtra(IMAGE_URI_EXTRA)

        // Capture callbacks run on this single thread, one at a time, off the UI thread. It is
        // shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()

        startCamera()

        btnCapture.setOnClickListener {
            captureAndCrop()
        }

        btnToggleFlash.setOnClickListener {
            toggleFlash()
        }

        // Registered in onCreate because activity result launchers must be registered before the
        // activity starts. A cancelled or empty result deletes the file written by the last
        // capture.
        previewLauncher = registerForActivityResult(g_2()) { result: h.a_2 ->
            if (result.a == Activity.RESULT_OK && result.i != null) {
                val newImageUri = result.i?.data
                val resultIntent = Intent()
                resultIntent.data = newImageUri
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } else {
                tempImageFile?.let { file ->
                    if (file.exists()) {
                        file.delete()
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    private fun startCamera() {
        val lifecycleProvider = h_2.b.a
        // Initialise CameraX only once and reuse the pending initialisation future
        val providerFuture = synchronized(lifecycleProvider.a) {
            var future = lifecycleProvider.b
            if (future == null) {
                val cameraX = y_2(this, null)
                val initFuture = n0.d_2.a(lifecycleProvider.c)
                val initCallback = z0.c_2(cameraX)
                val cameraXFuture = n0.h_2.g(initFuture, r_2(8, initCallback), ph.b_2.b())
                lifecycleProvider.b = cameraXFuture
                val initListener = h8_2(lifecycleProvider, cameraX, this)
                cameraXFuture.addListener(n0.h_2.b_2(cameraXFuture, initListener), ph.b_2.b())
                future = n0.h_2.d(cameraXFuture)
            }
            future
        }
        val cameraProviderFuture = n0.h_2.g(providerFuture, hf.e_2(bc.m_2()), ph.b_2.b())
        // DispatchRunnable kind 0 forwards this future to onCameraProviderReady.
        cameraProviderFuture.addListener(DispatchRunnable(0, this, cameraProviderFuture), p1.b_2.c(this))
    }

    /**
     * If initialisation or binding fails, the error is only printed. imageCapture or camera may
     * then stay null, so capture and the flash toggle do nothing.
     */
    internal fun onCameraProviderReady(cameraProviderFuture: m7.b_2<*>) {
        try {
            cameraProvider = cameraProviderFuture.get() as h_2
            bindCameraUseCases()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun toggleFlash() {
        // Only acts once a camera is bound and camera!!.c().l() is true. isFlashOn, the control
        // call and the icon always change together.
        if (camera != null && camera!!.c().l()) {
            isFlashOn = !isFlashOn
            val cameraControl = camera!!.d()
            cameraControl.e(isFlashOn)
            val icon = if (isFlashOn) R.drawable.ic_flash_on_white_24dp else R.drawable.ic_flash_off_white_24dp
            btnToggleFlash.setImageResource(icon)
        }
    }


    private fun bindCameraUseCases() {
        val previewBuilder = t0_2.a_2()
        val previewConfig = a2_2(z1_2.R(previewBuilder.a))
        k1_2.e(previewConfig)
        val preview = t0_2(previewConfig)
        preview.s = t0_2.z

        val captureBuilder = i0_2.b_2()
        captureBuilder.a.U(i1_2.O, 1)
        imageCapture = captureBuilder.c()

        val cameraSelector = s_2.c

        cameraProvider.a.e()

        val lifecycleProvider = cameraProvider.a
        val useCases = arrayOf<j1_2>(preview, imageCapture!!)

        // The trace section is closed in finally, so a bind that throws still ends it.
        Trace.beginSection(r3.a_2.d("CX:bindToLifecycle"))
        val boundCamera = try {
            var operatingMode = 0
            val cameraX = lifecycleProvider.e
            if (cameraX != null) {
                val cameraFactory = cameraX.g
                    ?: throw IllegalStateException("CameraX not initialized yet.")
                operatingMode = cameraFactory.f().b()
            }
            // Mode 2 is rejected before binding, as the exception message states; unbindAll() has
            // to run first.
            if (operatingMode == 2) {
                throw UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first")
            }
            z0.e_2.b(lifecycleProvider, 1)
            z0.e_2.c(lifecycleProvider, this, cameraSelector, p0_2(fi.j_2.w(useCases), fi.t_2.a))
        } finally {
            Trace.endSection()
        }
        // Set only after binding returns; a throw leaves camera null.
        camera = boundCamera

        preview.F(previewView.surfaceProvider)
    }


    private fun captureAndCrop() {
        // Returns silently until bindCameraUseCases has created the capture use case.
        val imageCapture = imageCapture ?: return
        val executor = cameraExecutor

        val ic = object : i0_2.d_2() {
            override fun a(image: androidx.camera.core.c_2) {
                val bitmap: Bitmap? = imageProxyToBitmap(image)
                // Closed right after the bytes are copied, so the frame is released before the UI
                // work runs.
                image.close()
                if (bitmap != null) {
                    // The callback runs on cameraExecutor, so writing the file, setting the result
                    // and finishing are moved to the UI thread.
                    runOnUiThread {
                        val croppedBitmap = bitmap
                        saveBitmapToExternalFile(croppedBitmap)
                        val resultIntent = Intent()
                        // Returns the same URI the caller passed in; the caller reads the image
                        // from the file written just above.
                        resultIntent.data = imageUri
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }

            }

            // Errors are only logged and the activity stays open.
            override fun b(exception: j0_2) {
                exception.printStackTrace()
            }
        }

        imageCapture.J(executor, ic)

    }


    /**
     * Plane 0 is decoded as a compressed image. decodeByteArray returns null for undecodable
     * bytes, and then no result is set.
     */
    private fun imageProxyToBitmap(image: androidx.camera.core.c_2): Bitmap? {
        val planes = image.h()
        if (planes.size < 1) {
            return null
        }
        val buffer = planes[0].c()
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Writes at JPEG quality 100. An IOException is only logged, and captureAndCrop still reports
     * RESULT_OK afterwards.
     */
    private fun saveBitmapToExternalFile(bitmap: Bitmap) {
        try {
            tempImageFile = resolveFileFromUri(imageUri)

            FileOutputStream(tempImageFile).apply {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
                flush()
                close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Only content URIs with a path resolve to a file; anything else gives null. Example: path
     * /external_files/Pictures/a.jpg becomes <external storage>/Pictures/a.jpg. Every occurrence
     * of the segment is replaced.
     */
    fun resolveFileFromUri(uri: Uri?): File? {
        return if (uri != null && "content" == uri.scheme && uri.path != null) {
            var path = uri.path
            path = path!!.replace("/external_files", Environment.getExternalStorageDirectory().absolutePath)
            File(path)
        } else {
            null
        }
    }
}
