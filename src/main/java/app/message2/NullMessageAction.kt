/*
 * Callback that calls onError(null) on a ResultCallbackHandler.
 */
package app.message2

import app.channel.listener.ResultCallbackHandler

class NullMessageAction : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        (listener as ResultCallbackHandler).onError(null)
    }
}
