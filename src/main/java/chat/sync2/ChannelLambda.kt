/*
 * Forwards a stored payload to one of several listener callbacks chosen by an integer kind,
 * casting both the argument and the payload to the types that kind expects.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.MessageUpdateHandler
import app.channel.listener.OpenChannelEventListener
import app.channel.listener.TypingListHandler
import app.channel.GroupChannel
import app.message2.MessageUpdate
import com.google.gson.JsonObject
import app.result.ChannelResult
import exception.ApiError
import java.util.ArrayList

internal class ChannelLambda(val kind: Int, val payload: Any?) : Function1<Any?, Any?> {
    /**
     * This constructor ignores its timestamp and always builds kind 0, whose invoke does nothing.
     */
    constructor(arg: BaseChannel, ts: Long) : this(0, arg)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {}
            1 -> {
                (p1 as OpenChannelEventListener).onOpenChannelDeleted(payload as GroupChannel)
            }
            // Kind 2 unwraps a ChannelSuccess value, casts it to a JsonObject, wraps it in a
            // MessageUpdate and passes null as the second argument.
            2 -> {
                (p1 as MessageUpdateHandler).onResult(MessageUpdate(((payload as ChannelResult.ChannelSuccess).value) as JsonObject), null)
            }
            3 -> {
                (p1 as CompletionCallbackHandler).onResult(payload as ApiError)
            }
            else -> {
                // Every kind above 3 passes the payload as a list, with a null second argument.
                @Suppress("UNCHECKED_CAST")
                (p1 as TypingListHandler)
                        .onResult(payload as ArrayList<Nothing>, null)
            }
        }
    }
}
