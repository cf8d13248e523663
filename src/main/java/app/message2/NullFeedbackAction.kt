/*
 * Stateless callback that calls onError(null) on a CompletionCallbackHandler.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler

object NullFeedbackAction : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        (listener as CompletionCallbackHandler).onError(null)
    }
}
