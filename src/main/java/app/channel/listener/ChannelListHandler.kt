/*
 * Callback returning a nullable list of GroupChannel, or an ApiError.
 */
package app.channel.listener

import app.channel.GroupChannel
import exception.ApiError

interface ChannelListHandler {
    fun onResult(channels: List<GroupChannel>?, error: ApiError?)
}
