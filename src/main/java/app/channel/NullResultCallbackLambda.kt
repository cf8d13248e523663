/*
 * Completes a handler with a null error. ON_FAILURE has kind 0 and ON_SUCCESS has kind 1, and both
 * branches call onResult(null) alike.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

internal class NullResultCallbackLambda(private val kind: Int) : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    when (kind) {
      0 -> handler.onResult(null)
      else -> handler.onResult(null)
    }
  }

  companion object {
    val ON_FAILURE = NullResultCallbackLambda(0)

    val ON_SUCCESS = NullResultCallbackLambda(1)
  }
}
