package app.cache

import app.channel.listener.ChannelMessageOffsetHandler
import app.message2.FileMessage
import errors.ApiError

/**
 * Like ForwardingListener, every callback is posted through runOnAppThread rather than called on
 * the caller's thread.
 */
class ForwardingRemoteListener(
    private val delegate: ChannelMessageOffsetHandler,
) : ChannelMessageOffsetHandler {
    override fun onDataChanged(message: FileMessage, error: ApiError) {
        delegate.runOnAppThread { it.onDataChanged(message, error) }
    }

    override fun onStatus(status: String, requestId: Int, current: Int, max: Int) {
        delegate.runOnAppThread { it.onStatus(status, requestId, current, max) }
    }
}
