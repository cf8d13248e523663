/*
 * Presents each input value to the encoder's EGL surface. It sets the presentation time and then
 * swaps buffers, and it passes empty encoder data downstream.
 */
package app.video

import android.opengl.EGL14
import android.opengl.EGLExt
import egl.EglDisplayHandle
import egl.EglSurface
import encoder.EncoderData
import encoder.EncoderOutput
import gl.EglContext
import pipeline.Publisher
import pipeline.PublisherState
import pipeline.StateResult

class VideoPublisher : Publisher<Long, PublisherState, EncoderData, EncoderOutput>("VideoPublisher") {
    override val initialState: PublisherState
        get() = PublisherState.Unset

    public override fun publishFrame(input: StateResult.StateResultContinue<Long>): StateResult<EncoderData> {
        if (input is StateResult.StateResultFinished) {
            return StateResult.StateResultFinished(EncoderData.EMPTY)
        }
        // The !! throws if the frame source has no surface yet.
        val config = frameSource.surface!!.config
        val format: EglContext = config.config
        var timestamp = input.value
        // EGL presentation time is in nanoseconds, so the input is scaled by 1000; for example,
        // 33000 becomes 33000000.
        timestamp *= 1000
        val presentSurface: EglSurface = config.settings
        // The presentation time must be set before eglSwapBuffers, because the swap submits the
        // frame carrying it.
        EGLExt.eglPresentationTimeANDROID((format.display as EglDisplayHandle).handle, presentSurface.handle, timestamp)
        val swapSurface: EglSurface = config.settings
        EGL14.eglSwapBuffers((format.display as EglDisplayHandle).handle, swapSurface.handle)
        return StateResult.StateResultContinue(EncoderData.EMPTY)
    }
}
