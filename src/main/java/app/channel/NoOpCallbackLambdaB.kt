package app.channel

import app.channel.listener.CompletionCallbackHandler

// Completes the handler without an error.
internal object NoOpCallbackLambdaB : (CompletionCallbackHandler) -> Unit {
  /**
   * It holds no state, so one shared instance serves every caller.
   */
  override fun invoke(handler: CompletionCallbackHandler) {
    handler.onResult(null)
  }
}
