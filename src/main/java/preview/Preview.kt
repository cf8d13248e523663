/*
 * Exposes a preview target, whose getter may throw InterruptedException, plus setters for
 * resolution and scale type.
 */
package preview

import display.Resolution
import display.ScaleType

interface Preview {
    @get:Throws(InterruptedException::class)
    val preview: PreviewTarget
    fun setPreviewResolution(resolution: Resolution)
    fun setScaleType(scaleType: ScaleType)
}
