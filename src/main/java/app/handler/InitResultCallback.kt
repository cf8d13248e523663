package app.handler

import exception.ApiError

/**
 * Told how ChatManager.init ended: success true once the client is set up (or was already set up
 * with the same params), or false with the error that stopped it.
 */
fun interface InitResultCallback {
    fun onInitResult(success: Boolean, error: ApiError?)

    fun onInitResult(success: Boolean) = onInitResult(success, null)
}
