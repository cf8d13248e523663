/*
 * Builds a ChannelEventException about an empty userIds list, logs its message as a warning, then
 * hands that exception to the handler as the result.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler
import exception.ChannelEventException
import logging.Logger

// Fails the handler because no user ids were given.
internal object EmptyUserIdsErrorLambda : (CompletionCallbackHandler) -> Unit {
  override fun invoke(handler: CompletionCallbackHandler) {
    val missingField =
      ChannelEventException("userIds is empty.")
        .also {
          Logger.warn(it.message)
        }
    handler.onResult(missingField)
  }
}
