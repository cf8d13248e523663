/*
 * Stateless callback that hands a ResultCallbackHandler a fixed ChannelEventException saying the
 * feedback to update is null.
 */
package app.message2

import app.channel.listener.ResultCallbackHandler
import exception.ChannelEventException

internal object UpdateFeedbackFailure : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        (listener as ResultCallbackHandler).onError(
            ChannelEventException("updateFeedback. feedback is null.")
        )
    }
}
