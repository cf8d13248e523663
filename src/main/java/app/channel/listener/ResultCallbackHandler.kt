package app.channel.listener

import exception.ApiError

interface ResultCallbackHandler {
    /**
     * This is a third type with the same single error callback, separate from the two completion
     * interfaces.
     */
    fun onResult(error: ApiError?)

    // The same call under the name its callers use.
    fun onError(error: ApiError?) = onResult(error)
}
