/*
 * Calls onResult(null) on the given CompletionCallbackHandler; the shared ALWAYS_NULL and
 * ALWAYS_VOID instances behave identically because both branches do the same thing.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler

class CallbackAdapter private constructor(private val kind: Int) : (CompletionCallbackHandler) -> Unit {
    override fun invoke(it: CompletionCallbackHandler) {
        when (kind) {
            0 -> it.onResult(null)
            else -> it.onResult(null)
        }
    }

    companion object {
        val ALWAYS_NULL = CallbackAdapter(0)
        val ALWAYS_VOID = CallbackAdapter(1)
    }
}
