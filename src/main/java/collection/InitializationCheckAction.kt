/*
 * Reports a collection's lifecycle state to a MessageListHandler. Before initialization finishes
 * (CREATED, INITIALIZE_STARTED, INITIALIZED_CACHE) it passes error 800100, and after disposal it
 * passes error 800600. In any other state it passes an empty list with no error.
 */
package collection

import app.channel.listener.MessageListHandler
import exception.ApiError
import lifecycle.Lifecycle

internal class InitializationCheckAction(private val collection: BaseMessageCollection<*>) : Function1<MessageListHandler, Unit> {
    override fun invoke(it: MessageListHandler) {
        when (collection.lifecycle) {
            Lifecycle.CREATED,
            Lifecycle.INITIALIZE_STARTED,
            Lifecycle.INITIALIZED_CACHE -> {
                it.onResult(null, ApiError("Collection has not been initialized.", 800100))
            }
            Lifecycle.DISPOSED -> {
                it.onResult(null, ApiError("Collection has been disposed.", 800600))
            }
            else -> {
                it.onResult(emptyList(), null)
            }
        }
    }
}
