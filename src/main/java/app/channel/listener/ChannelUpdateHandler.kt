/*
 * Callback returning a non-null ApiResponse alongside an optional ApiError.
 */
package app.channel.listener

import app.channel.ApiResponse
import exception.ApiError

interface ChannelUpdateHandler {
    fun onResult(response: ApiResponse, error: ApiError?)
}
