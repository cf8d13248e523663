/*
 * Holds one camera's id, lens position, optional orientation and whether its image is mirrored.
 */
package camera

import orientation.CameraOrientation

data class Characteristics(
    val cameraId: Int,
    val lensPosition: LensPosition,
    val cameraOrientation: CameraOrientation?,
    val isMirrored: Boolean
)
