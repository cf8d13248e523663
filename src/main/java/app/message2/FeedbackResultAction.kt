/*
 * Reports a ChannelResult's error cause to a CompletionCallbackHandler, with the two kinds
 * differing only in how strictly result is cast.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import app.result.ChannelResult

class FeedbackResultAction(val result: ChannelResult<*>, val kind: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        // Any kind other than 0 uses a hard cast, so a non-error result throws in that branch.
        when (kind) {
            0 -> {
                val handler = listener as CompletionCallbackHandler
                // Safe cast: if result is not a ChannelError, the listener gets onError(null)
                // instead of a cast failure.
                handler.onError((result as? ChannelResult.ChannelError)?.cause)
            }

            else -> {
                (listener as CompletionCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
            }
        }
    }
}
