/*
 * Sends the cause of a failed ChannelResult to a ResultCallbackHandler or a
 * CompletionCallbackHandler, chosen by kind.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.ResultCallbackHandler
import app.result.ChannelResult

class MessageResultAction(val result: ChannelResult<*>, val kind: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        // kind 0 targets ResultCallbackHandler, while kind 1 and every other value go to
        // CompletionCallbackHandler in the same way; all branches need result to be a
        // ChannelError.
        when (kind) {
            0 -> {
                (listener as ResultCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
            }

            1 -> {
                (listener as CompletionCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
            }

            else -> {
                (listener as CompletionCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
            }
        }
    }
}
