/*
 * Reports a message to a listener chosen by kind: kind 0 sends a LateinitPropertyException naming
 * the message to a ResultCallbackHandler, and any other kind tells a ChannelEventListener the
 * message was deleted.
 */
package app.message2

import app.channel.listener.ResultCallbackHandler
import exception.LateinitPropertyException
import chat.sync2.ChannelEventListener

class LateinitFailure(val message: BaseMessage, val kind: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        when (kind) {
            // The message enters the exception text through its toString().
            0 -> {
                (listener as ResultCallbackHandler).onError(
                    LateinitPropertyException(
                        "lateinit properties are not initialized.(" + message + ')'
                    )
                )
            }

            else -> {
                (listener as ChannelEventListener).onEventDeleted(message)
            }
        }
    }
}
