/*
 * Reports one outcome to a listener chosen by kind, with value cast to the type that kind expects.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.MessageListBatchHandler
import app.channel.listener.ResultCallbackHandler
import exception.ApiError
import exception.LateinitPropertyException
import app.message3.MessagePage
import app.result.ChannelResult

class PluginEventAction(val kind: Int, val value: Any) : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        // kind 0 needs a BaseMessage named in a LateinitPropertyException, 1 an ApiError passed as
        // is, 2 a ChannelError whose cause is sent, and any other kind a MessagePage whose
        // messages go to onMessages with no error.
        when (kind) {
            0 -> {
                (listener as ResultCallbackHandler).onError(
                    LateinitPropertyException(
                        "lateinit properties are not initialized.(" + value as BaseMessage + ')'
                    )
                )
            }

            1 -> {
                (listener as CompletionCallbackHandler).onError(value as ApiError)
            }

            2 -> {
                (listener as CompletionCallbackHandler).onError((value as ChannelResult.ChannelError).cause)
            }

            else -> {
                (listener as MessageListBatchHandler).onMessages((value as MessagePage).messages, null)
            }
        }
    }
}
