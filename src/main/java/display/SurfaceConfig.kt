package display

import android.view.Surface
import egl.EglSurface
import render.EglContext

/*
 This class is used to keep details for the surface
 */
internal class SurfaceConfig {
    /**
     * Every field starts null or 0 until the caller fills it in.
     */
    var surface: Surface? = null
    var settings: EglSurface? = null
    var config: EglContext? = null
    var width = 0
    var height = 0
}
