/*
 * Reports success by calling onComplete with null. The two shared instances differ only by id, and
 * both ids behave the same.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

class NullCallbackInvoker(@JvmField val id: Int): Function1<CompletionCallbackHandler, Unit> {
    public override fun invoke(handler: CompletionCallbackHandler) {
        when (this.id) {
            0 -> handler.onComplete(null)
            else -> handler.onComplete(null)
        }
    }

    companion object {
        @JvmField val SUCCESS: NullCallbackInvoker = NullCallbackInvoker(0)
        @JvmField val SUCCESS_SECONDARY: NullCallbackInvoker = NullCallbackInvoker(1)
    }
}
