/*
 * Callback that returns an OpenChannel result or an ApiError.
 */
package app.channel.listener

import app.channel.OpenChannel
import exception.ApiError

interface ChannelCallbackHandler {
    fun onResult(channel: OpenChannel, error: ApiError?)
}
