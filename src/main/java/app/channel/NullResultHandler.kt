/*
 * Completes a handler with a null error. Unlike NullCallbackInvoker, it has no id and no instances
 * to choose between.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

object NullResultHandler : Function1<CompletionCallbackHandler, Unit> {
    public override fun invoke(handler: CompletionCallbackHandler) {
        handler.onComplete(null)
    }
}
