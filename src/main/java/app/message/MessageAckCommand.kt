/*
 * Builds the send command that acknowledges one message; the body carries the channel URL and the
 * message id, and no request id is set.
 */
package app.message

import app.command2.SendCommand
import com.google.gson.JsonObject
import command.CommandType

internal class MessageAckCommand(
    val channelUrl: String,
    val msgId: Long
) : SendCommand(null, CommandType.MACK) {
    override fun buildBody(): JsonObject = JsonObject().apply {
        addProperty("channel_url", channelUrl)
        addProperty("msg_id", msgId)
    }
}
