/*
 * Builds the send command for a typing start notice, carrying the channel URL and the caller's
 * time, with no request id.
 */
package app.message

import app.command2.SendCommand
import com.google.gson.JsonObject
import command.CommandType

internal class TypingStartCommand(
    val channelUrl: String,
    val time: Long
) : SendCommand(null, CommandType.TPST) {
    override fun buildBody(): JsonObject = JsonObject().apply {
        addProperty("channel_url", channelUrl)
        addProperty("time", time)
    }
}
