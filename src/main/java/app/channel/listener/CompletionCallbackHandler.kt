package app.channel.listener

import exception.ApiError

interface CompletionCallbackHandler {
    /**
     * This has the same signature as CompletionCallbackListener and ResultCallbackHandler but is a
     * distinct type.
     */
    fun onResult(error: ApiError?)

    // The same call under the names its callers use.
    fun onComplete(error: ApiError?) = onResult(error)

    fun onError(error: ApiError?) = onResult(error)
}
