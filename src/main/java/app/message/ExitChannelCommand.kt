/*
 * Builds the send command for leaving a channel; its body holds only the channel URL, and no
 * request id is set.
 */
package app.message

import app.command2.SendCommand
import com.google.gson.JsonObject
import command.CommandType

internal class ExitChannelCommand(
    val channelUrl: String
) : SendCommand(null, CommandType.EXIT) {
    override fun buildBody(): JsonObject = JsonObject().apply {
        addProperty("channel_url", channelUrl)
    }
}
