/*
 * Delivers a single result to a listener by kind, with value holding either a ChannelError or a
 * JsonObject.
 */
package app.message2

import app.channel.listener.ArrayListBatchHandler
import app.channel.listener.MessageSendHandler
import app.result.ChannelResult
import app.runtime.CallbackHolder
import com.google.gson.JsonObject

class MessageEventAction(
    val kind: Int,
    val value: Any?
) : (Any?) -> kotlin.Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // kind 0 expects value to be a ChannelError and reports its cause with a null list.
            0 -> {
                (p1 as ArrayListBatchHandler).onResult(null, (value as ChannelResult.ChannelError).cause)
                Unit
            }

            else -> {
                (p1 as MessageSendHandler).onResult(CallbackHolder(value as JsonObject), null)
                Unit
            }
        }
    }
}
