/*
 * Passes a TextureView's SurfaceTexture to one lambda when the surface becomes available, and
 * ignores size changes and frame updates.
 */
package preview

import android.graphics.SurfaceTexture
import android.view.TextureView

class SurfaceAvailableListener(private val onAvailable: (SurfaceTexture) -> Unit) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        onAvailable(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) { }

    /**
     * Returning true lets the TextureView release the surface itself once it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
}
