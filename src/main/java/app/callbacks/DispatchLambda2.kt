package app.callbacks

import app.handler.InitResultCallback
import exception.ApiError

/**
 * Posted to the app thread by ChatManager.init. Kind 1 reports an init called with a blank app id
 * to the captured callback as a failure (code 800100, invalid initialization).
 */
class DispatchLambda2(val kind: Int, val captured: Any?) : (InitResultCallback) -> Unit {
    override fun invoke(handler: InitResultCallback) {
        when (kind) {
            1 -> handler.onInitResult(false, ApiError("App ID should contain a valid value.", 800100))
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
