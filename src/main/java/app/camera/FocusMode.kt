package app.camera

/** The focus modes of the camera (AppUtils.focusModeToString gives their camera parameter names). */
sealed class FocusMode {
    object Auto : FocusMode()
    object Macro : FocusMode()
    object Fixed : FocusMode()
    object Infinity : FocusMode()
    object Edof : FocusMode()
    object ContinuousVideo : FocusMode()
    object ContinuousPicture : FocusMode()
}
