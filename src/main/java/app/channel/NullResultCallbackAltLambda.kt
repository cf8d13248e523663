/*
 * Completes a handler with a null error. ON_FAILURE_ALT has kind 0 and ON_SUCCESS_ALT has kind 1,
 * and both branches make the same onResult(null) call.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

internal class NullResultCallbackAltLambda(private val kind: Int) : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    when (kind) {
      0 -> handler.onResult(null)
      else -> handler.onResult(null)
    }
  }

  companion object {
    val ON_FAILURE_ALT = NullResultCallbackAltLambda(0)

    val ON_SUCCESS_ALT = NullResultCallbackAltLambda(1)
  }
}
