/*
 * Takes one picture while holding the camera holder's lock. It blocks the current thread on a
 * latch that is handed to the PictureCallback, and then reads the photo from the shared reference.
 */
package app.camera

import capture.Photo
import device.CameraSession
import device.PictureCallback
import errors.CameraException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

suspend fun takePhoto(session: CameraSession): Photo {
  val cameraHolder = session.state.awaitCameraHolder()
  cameraHolder.lock.acquire()
  try {
    val camera = cameraHolder.camera
    val rotation = cameraHolder.imageOrientation.getDegrees()
    val latch = CountDownLatch(1)
    val photoReference: AtomicReference<Photo> = AtomicReference()
    camera.takePicture(null, null, null, PictureCallback(photoReference, rotation, latch))
    // Waits with no timeout, so the thread stays blocked until the callback counts the latch down.
    latch.await()
    val shot: Photo = photoReference.get()
    return shot
  } finally {
    try {
      // A CameraException from release is ignored, so it cannot replace the returned photo or an
      // exception already in flight.
      cameraHolder.release()
    } catch (e: CameraException) {
    }
  }
}
