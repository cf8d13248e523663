package app.channel.listener

import app.channel.GroupChannel
import exception.ApiError

interface ChannelMetaHandler {
    /**
     * The channel is typed GroupChannel.
     */
    fun onResult(channel: GroupChannel, error: ApiError?)
}
