package app.cache

import app.channel.listener.ChannelMessageExtHandler
import app.message2.FileMessage
import errors.ApiError

/**
 * Each callback is re-posted through runOnAppThread, so it runs later, maybe on another thread.
 */
class ForwardingListener(private val delegate: ChannelMessageExtHandler) : ChannelMessageExtHandler {
    override fun onDataChanged(message: FileMessage, error: ApiError) {
        delegate.runOnAppThread { it.onDataChanged(message, error) }
    }

    override fun onProgress(requestId: Int, current: Int, max: Int) {
        delegate.runOnAppThread { it.onProgress(requestId, current, max) }
    }
}
