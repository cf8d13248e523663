/*
 * Callback passing a UiEventListener, a String value and an optional ApiError.
 */
package app.channel.listener

import app.ui.listeners.UiEventListener
import exception.ApiError

interface ReadyStateHandler {
    fun onResult(listener: UiEventListener, value: String, error: ApiError?)
}
