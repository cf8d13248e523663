/*
 * Passes the cause of a failed ChannelResult to one of three listener types, chosen by kind, so
 * one class serves several error paths.
 */
package app.message2

import app.channel.listener.ChannelSyncHandler
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.UserListHandler
import app.result.ChannelResult

class EventDispatchAction(val result: ChannelResult<*>, val kind: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(listener: Any?) {
        // kind 0 goes to CompletionCallbackHandler, 1 to UserListHandler with a null list, any
        // other value to ChannelSyncHandler with a null result; every branch needs result to be a
        // ChannelError or the cast throws.
        when (kind) {
            0 -> {
                (listener as CompletionCallbackHandler).onError((result as ChannelResult.ChannelError).cause)
            }

            1 -> {
                (listener as UserListHandler).onResult(null, (result as ChannelResult.ChannelError).cause)
            }

            else -> {
                (listener as ChannelSyncHandler).onResult(null, (result as ChannelResult.ChannelError).cause)
            }
        }
    }
}
