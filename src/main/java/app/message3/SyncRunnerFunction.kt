/*
 * Adapts DisconnectRequest.handleResult to a two-argument function, forwarding the result and the
 * flag unchanged.
 */
package app.message3

import app.result.LoopBound

class SyncRunnerFunction(
    val ref: DisconnectRequest
) : (LoopBound<*, *>, Boolean) -> Unit {
    override fun invoke(result: LoopBound<*, *>, booleanValue: Boolean) {
        ref.handleResult(result, booleanValue)
    }
}
