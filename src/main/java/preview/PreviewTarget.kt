/*
 * Models a preview target as either empty or wrapping a SurfaceTexture.
 */
package preview

import android.graphics.SurfaceTexture

sealed class PreviewTarget {
    class Empty : PreviewTarget()

    data class Texture(val surfaceTexture: SurfaceTexture) : PreviewTarget()
}
