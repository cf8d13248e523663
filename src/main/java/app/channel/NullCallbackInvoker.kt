package app.channel

import app.channel.listener.CompletionCallbackHandler

/**
 * Both ids complete the handler with a null error, which means success.
 */
class NullCallbackInvoker(@JvmField val id: Int): Function1<CompletionCallbackHandler, Unit> {
    public override fun invoke(h: CompletionCallbackHandler) {
        when (this.id) {
            0 -> h.onComplete(null)
            else -> h.onComplete(null)
        }
    }

    companion object {
        @JvmField val SUCCESS: NullCallbackInvoker = NullCallbackInvoker(0)
        @JvmField val SUCCESS_SECONDARY: NullCallbackInvoker = NullCallbackInvoker(1)
    }
}
