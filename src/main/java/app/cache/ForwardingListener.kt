/*
 * Passes each result and progress callback unchanged to the wrapped handler through
 * runOnAppThread, which runs it on the configured app thread, or on the main handler before
 * initialization.
 */
package app.cache

import app.channel.listener.ChannelMessageExtHandler
import app.message2.FileMessage
import exception.ApiError

class ForwardingListener(private val delegate: ChannelMessageExtHandler) : ChannelMessageExtHandler {
    override fun onResult(message: FileMessage?, error: ApiError?) {
        delegate.runOnAppThread { it.onResult(message, error) }
    }

    override fun onProgress(requestId: Int, current: Int, max: Int) {
        delegate.runOnAppThread { it.onProgress(requestId, current, max) }
    }
}
