package app.message2

import app.channel.listener.CompletionCallbackHandler
import app.result.ChannelResult

class FeedbackResultAction(val result: ChannelResult<*>, val kind: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val handler = (p1 as CompletionCallbackHandler)
                // kind 0 passes a null cause when result is not a ChannelError. The other branch
                // throws ClassCastException instead.
                handler.onError((result as? ChannelResult.ChannelError)?.cause)
                Unit
            }

            else -> {
                (p1 as CompletionCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
                Unit
            }
        }
    }
}
