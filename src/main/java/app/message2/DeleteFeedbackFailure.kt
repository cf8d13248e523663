/*
 * Stateless callback that hands a listener a fixed ChannelEventException saying the feedback to
 * delete is null.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import exception.ChannelEventException

internal object DeleteFeedbackFailure : (Any?) -> kotlin.Unit {
    /**
     * The listener must be a CompletionCallbackHandler; any other value, including null, makes the
     * cast throw.
     */
    override fun invoke(listener: Any?) {
        (listener as CompletionCallbackHandler).onError(
            ChannelEventException("deleteFeedback. feedback is null")
        )
    }
}
