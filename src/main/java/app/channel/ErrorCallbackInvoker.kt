/*
 * Passes the error of a failed ChannelResult to a completion handler. Both id values act the same,
 * and a result that is not a ChannelError makes the cast throw.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler
import app.result.ChannelResult

class ErrorCallbackInvoker(private val result: ChannelResult<*>, @JvmField val id: Int) : Function1<CompletionCallbackHandler, Unit> {
    public override fun invoke(handler: CompletionCallbackHandler) {
        when (this.id) {
            0 -> handler.onComplete((this.result as ChannelResult.ChannelError).error)
            else -> handler.onComplete((this.result as ChannelResult.ChannelError).error)
        }
    }
}
