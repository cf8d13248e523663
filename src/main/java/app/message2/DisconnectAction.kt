/*
 * Completes the given handler by calling onComplete with null; the object has no state.
 */
package app.message2

import app.channel.listener.CompletionCallbackHandler
import kotlin.jvm.internal.Lambda

internal object DisconnectAction : Lambda<Unit>(1), Function1<CompletionCallbackHandler, Unit> {
    override fun invoke(handler: CompletionCallbackHandler) {
        handler.onComplete(null)
    }
}
