/*
 * Completion callback carrying only an optional ApiError, null meaning success.
 */
package app.channel.listener

import exception.ApiError

interface CompletionCallbackListener {
    fun onResult(error: ApiError?)
}
