/*
 * Completes a handler with a null error. The shared instances FIRST, SECOND and THIRD carry kinds
 * 0, 1 and 2, and all three branches call onResult(null) alike.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

internal class NullResultCallbackTriLambda(private val kind: Int) : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    when (kind) {
      0 -> handler.onResult(null)
      1 -> handler.onResult(null)
      else -> handler.onResult(null)
    }
  }

  companion object {
    val FIRST = NullResultCallbackTriLambda(0)

    val SECOND = NullResultCallbackTriLambda(1)

    val THIRD = NullResultCallbackTriLambda(2)
  }
}
