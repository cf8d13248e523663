/*
 * Callback returning a nullable list of OpenChannel2, or an ApiError.
 */
package app.channel.listener

import app.channel.OpenChannel2
import exception.ApiError

interface ThreadListHandler {
    fun onResult(channels: List<OpenChannel2>?, error: ApiError?)
}
