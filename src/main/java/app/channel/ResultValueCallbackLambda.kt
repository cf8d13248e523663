/*
 * Hands the error of a ChannelResult to a handler's onResult. The source must be a ChannelError,
 * since every kind casts it to one before reading the error.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler
import app.result.ChannelResult

internal class ResultValueCallbackLambda(
  private val source: ChannelResult<*>,
  private val kind: Int,
) : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    when (kind) {
      0 -> handler.onResult((source as ChannelResult.ChannelError).error)
      else -> handler.onResult((source as ChannelResult.ChannelError).error)
    }
  }
}
