package app.channel.listener

import app.channel.GroupChannel
import exception.ApiError

interface ChannelMetaHandler {
    /**
     * The channel is typed GroupChannel.
     */
    fun onResult(channel: GroupChannel?, error: ApiError?)

    // The same call under the name its callers use.
    fun handle(channel: GroupChannel?, error: ApiError?) = onResult(channel, error)
}
