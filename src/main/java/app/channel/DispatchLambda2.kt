/*
 * Runs one of two actions chosen by kind. Kind 0 tells a channel event listener that the payload
 * group channel was entered. Any other kind treats the payload as a message collection and posts
 * DisposeAction to its dispatcher on the app thread.
 */
package app.channel

import app.cache.runOnAppThread
import app.channel.listener.BaseChannelEventListener
import collection.BaseMessageCollection
import collection.DisposeAction

internal class DispatchLambda2(
  private val kind: Int,
  private val payload: Any?,
) : (Any?) -> Any? {
  override fun invoke(it: Any?): Any? {
    when (kind) {
      0 -> {
        val listener = it as BaseChannelEventListener
        listener.onChannelEntered(this.payload as GroupChannel)
        return Unit
      }
      else -> {
        val collection = it as BaseMessageCollection<*>
        val event = this.payload as BaseMessageCollection<*>
        // An uninitialized collection is skipped and nothing is posted.
        if (event.isInitialized) {
          runOnAppThread(
            event.dispatcher,
            DisposeAction
          )
        }
        return Unit
      }
    }
  }
}
