package app.channel

import app.channel.listener.CompletionCallbackHandler

/**
 * Completes the handler with a null result. All three shared instances make the same call.
 */
internal class NullResultCallbackTriLambda(private val kind: Int) : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    val p1 = null
    when (kind) {
      0 -> handler.onResult(p1)
      1 -> handler.onResult(p1)
      else -> handler.onResult(p1)
    }
  }

  companion object {
    val FIRST = NullResultCallbackTriLambda(0)

    val SECOND = NullResultCallbackTriLambda(1)

    val THIRD = NullResultCallbackTriLambda(2)
  }
}
