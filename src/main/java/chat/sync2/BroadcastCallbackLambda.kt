/*
 * Wraps one listener call as a Function1 chosen by kind. Kind 0 reports the payload channel as
 * deleted to an OpenChannelEventListener, kind 1 passes a ChannelError's error to a
 * CompletionCallbackHandler, and any other kind passes a Member list to a UserListHandler.
 */
package chat.sync2

import app.channel.GroupChannel
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.OpenChannelEventListener
import app.channel.listener.UserListHandler
import java.util.ArrayList
import app.result.ChannelResult

class BroadcastCallbackLambda(val kind: Int, val payload: Any?): Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when(kind) {
            0 -> {
                val listener = p0 as OpenChannelEventListener
                listener.onOpenChannelDeleted(payload as GroupChannel)
                Unit
            }
            1 -> {
                val handler = p0 as CompletionCallbackHandler
                handler.onComplete((payload as ChannelResult.ChannelError).error)
                Unit
            }
            else -> {
                val listener = p0 as UserListHandler
                // The second argument is always null in this branch.
                listener.handle(payload as List<member.Member>, null)
                Unit
            }
        }
    }
}
