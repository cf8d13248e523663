package app.message2

import app.channel.listener.CompletionCallbackHandler
import exception.ChannelEventException

/**
 * Fails a CompletionCallbackHandler with a fixed unavailable-form error.
 */
internal object MessageFormUnavailable : (Any?) -> kotlin.Unit {
    override fun invoke(p1: Any?) {
        (p1 as CompletionCallbackHandler).onError(
            ChannelEventException("MessageForm is not available.")
        )
    }
}
