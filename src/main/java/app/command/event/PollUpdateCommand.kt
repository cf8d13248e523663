package app.command.event

import app.command2.ReceiveCommand
import app.json.getJsonObjectOrNull
import com.google.gson.JsonObject
import command.CommandType

/** A poll of a message changed or was removed (PEDI); the poll is under "poll", or is the body itself. */
internal class PollUpdateCommand(json: String) : ReceiveCommand(CommandType.PEDI, json, false) {
    val pollJson: JsonObject? = this.json.getJsonObjectOrNull("poll") ?: this.json.takeIf { it.has("id") }
}
