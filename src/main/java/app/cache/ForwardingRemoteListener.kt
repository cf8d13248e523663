/*
 * Relays result and offset callbacks unchanged to the wrapped handler through runOnAppThread, so
 * it runs on the thread mode the chat manager configures, or on the main handler before the chat
 * manager is initialized.
 */
package app.cache

import app.channel.listener.ChannelMessageOffsetHandler
import app.message2.FileMessage
import exception.ApiError

class ForwardingRemoteListener(
    private val delegate: ChannelMessageOffsetHandler,
) : ChannelMessageOffsetHandler {
    override fun onResult(message: FileMessage?, error: ApiError?) {
        delegate.runOnAppThread { it.onResult(message, error) }
    }

    override fun onOffset(status: String, requestId: Int, current: Int, max: Int) {
        delegate.runOnAppThread { it.onOffset(status, requestId, current, max) }
    }
}
