/*
 * Shows a back-camera preview under an overlay, takes a still, crops it to the overlay's rectangle
 * and writes it as a JPEG to the file behind the URI from the starting intent. onCreate starts
 * CameraX asynchronously, and once the provider is ready bindCameraUseCases binds preview and
 * capture and keeps the Camera that the flash toggle uses. A capture press delivers the image on
 * cameraExecutor, where it is decoded and rotated. The work then moves to the UI thread to crop
 * and save, and the activity finishes with RESULT_OK carrying the same URI.
 */
package com.cyvavik.umovandroid.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Trace
import android.widget.ImageButton

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.cyvavik.gorgulho.R
import com.google.common.util.concurrent.ListenableFuture

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.max
import kotlin.math.min

class ActivityCameraOverlay : AppCompatActivity() {
    private lateinit var previewView: PreviewView
    private lateinit var overlayView: OverlayView
    private lateinit var btnCapture: ImageButton
    private lateinit var btnToggleFlash: ImageButton
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>

    private var imageCapture: ImageCapture? = null
    /**
     * Destination URI read from the intent, used both to locate the output file and as the result
     * data.
     */
    private var imageUri: Uri? = null
    private var camera: Camera? = null
    /**
     * Torch state as last requested by toggleFlash; it starts off and is not read back from the
     * camera.
     */
    private var isFlashOn = false
    /**
     * Set by saveBitmapToExternalFile; null after a failed write, which captureAndCrop treats as
     * "don't finish".
     */
    private var tempImageFile: File? = null

    companion object {
        const val IMAGE_URI_EXTRA = "image_uri"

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

            // Example: a 3000x4000 bitmap has ratio 0.75 and a 1080x1920 view has 0.5625, so this
            // branch runs: scale = 4000/1920 ≈ 2.083, the view spans 2250 bitmap pixels and
            // offsetX = (3000-2250)/2 = 375. A rect at (100,200) sized 880x600 then gives x 583, y
            // 416, size 1833x1250.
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

            // Clamps the origin to the bitmap and trims width and height so the region never runs
            // past the right or bottom edge; createBitmap throws for regions outside the source.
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

        // One background thread that receives capture callbacks, so decoding stays off the UI
        // thread; it is shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Binding finishes later on the main thread. Until then imageCapture and camera are null,
        // and presses on either button do nothing.
        startCamera()

        btnCapture.setOnClickListener {
            captureAndCrop()
        }

        btnToggleFlash.setOnClickListener {
            toggleFlash()
        }

        previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val newImageUri = result.data?.data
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
        // CameraX is initialised once per process; the provider future is shared.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The future is forwarded to onCameraProviderReady on the main thread.
        cameraProviderFuture.addListener({ onCameraProviderReady(cameraProviderFuture) }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Runs on the main executor once the provider future completes. If get() throws, the error is
     * only printed, bindCameraUseCases never runs and imageCapture stays null.
     */
    internal fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun toggleFlash() {
        // Only acts once a camera is bound and it has a flash unit. isFlashOn, the control call and
        // the icon always change together.
        if (camera != null && camera!!.cameraInfo.hasFlashUnit()) {
            isFlashOn = !isFlashOn
            val cameraControl = camera!!.cameraControl
            cameraControl.enableTorch(isFlashOn)
            val icon = if (isFlashOn) R.drawable.ic_flash_on_white_24dp else R.drawable.ic_flash_off_white_24dp
            btnToggleFlash.setImageResource(icon)
        }
    }


    /**
     * Builds a preview and a latency-first capture use case and binds both to the back camera for
     * this activity's lifecycle.
     */
    private fun bindCameraUseCases() {
        val preview = Preview.Builder().build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        // Drops whatever this provider had bound before, so a repeat call rebinds from scratch.
        cameraProvider.unbindAll()

        // The finally keeps beginSection and endSection paired on this thread even when
        // bindToLifecycle throws.
        Trace.beginSection("CX:bindToLifecycle")
        val boundCamera = try {
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture!!)
        } finally {
            Trace.endSection()
        }
        camera = boundCamera

        // The preview surface is attached after binding, so frames appear once the PreviewView
        // supplies its surface.
        preview.setSurfaceProvider(previewView.surfaceProvider)
    }


    /**
     * Returns at once if binding has not produced a capture use case yet.
     */
    private fun captureAndCrop() {
        val imageCapture = imageCapture ?: return
        val executor = cameraExecutor

        val ic = object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // The ImageProxy is closed as soon as its bytes are copied, releasing the buffer
                // before the slower crop and save.
                val bitmap: Bitmap? = imageProxyToBitmap(image)
                image.close()
                if (bitmap != null) {
                    // Cropping runs on the UI thread because it reads overlayView.cropRect and the
                    // preview view's current size.
                    runOnUiThread {
                        val croppedBitmap = cropBitmapUsingOverlay(overlayView.cropRect, previewView, bitmap)
                        saveBitmapToExternalFile(croppedBitmap)
                        if (tempImageFile == null) return@runOnUiThread
                        val resultIntent = Intent()
                        resultIntent.data = imageUri
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }

            }

            // Errors are only printed. No result is set and the activity stays open for another
            // try.
            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }
        }

        imageCapture.takePicture(executor, ic)

    }


    /**
     * Decodes plane 0 as compressed image bytes with BitmapFactory and returns null when there are
     * no planes or decoding fails.
     */
    private fun imageProxyToBitmap(image: ImageProxy): Bitmap? {
        val planes = image.planes
        if (planes.size < 1) {
            return null
        }
        val buffer = planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        // Rotates by the reported sensor rotation so the bitmap is upright. For example, 90
        // degrees turns a 4000x3000 decode into 3000x4000 before it is cropped.
        val degrees = image.imageInfo.rotationDegrees
        if (degrees == 0) return decoded
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
    }

    /**
     * Writes at JPEG quality 100. An IOException is logged and clears tempImageFile, so
     * captureAndCrop sets no result and the activity stays open.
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
            tempImageFile = null
            e.printStackTrace()
        }
    }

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
