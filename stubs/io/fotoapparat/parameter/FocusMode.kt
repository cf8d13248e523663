// Stand-in for Fotoapparat (FocusMode).
package io.fotoapparat.parameter

/** The focus modes of the camera. */
sealed class FocusMode {
    object Fixed : FocusMode()
    object Infinity : FocusMode()
    object Macro : FocusMode()
    object Auto : FocusMode()
    object ContinuousFocusPicture : FocusMode()
    object ContinuousFocusVideo : FocusMode()
    object Edof : FocusMode()
}
