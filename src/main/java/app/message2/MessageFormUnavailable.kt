/*
 * Stateless callback that hands a CompletionCallbackHandler a ChannelEventException saying
 * MessageForm is not available.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import exception.ChannelEventException

internal object MessageFormUnavailable : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        (listener as CompletionCallbackHandler).onError(
            ChannelEventException("MessageForm is not available.")
        )
    }
}
