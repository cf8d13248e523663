package app.channel.listener

import app.channel.OpenChannel2
import exception.ApiError

interface ChannelEventHandlerExt {
    /**
     * The channel is typed OpenChannel2, unlike ChannelCallbackHandler.
     */
    fun onResult(channel: OpenChannel2?, error: ApiError?)

    // The same call under the name its callers use.
    fun onChannelError(channel: OpenChannel2?, error: ApiError?) = onResult(channel, error)
}
