package chat.sync2

import app.connect.ChatCacheManager
import app.events.EventDispatcher

/**
 * Kind 0 applies the stored message offsets to a group channel (the same job as
 * app.callbacks.DispatchLambda kind 0; captured is the map of offsets). Kind 3 hands a block the
 * command dispatcher of the session (captured is the ChatCacheManager), so a collection can add
 * or remove its command listener there.
 */
class DispatchLambda(val kind: Int, val captured: Any?) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> app.callbacks.DispatchLambda(0, captured).invoke(p1)
            else -> {
                @Suppress("UNCHECKED_CAST")
                (p1 as (EventDispatcher) -> Unit).invoke((captured as ChatCacheManager).context.core.commandQueue)
            }
        }
    }
}
