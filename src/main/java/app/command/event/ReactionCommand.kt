package app.command.event

import app.command2.ReceiveCommand
import app.message2.ReactionEvent
import command.CommandType

/** A user added or removed a reaction (MRCT). */
internal class ReactionCommand(json: String) : ReceiveCommand(CommandType.MRCT, json, false) {
    val reactionEvent: ReactionEvent = ReactionEvent(this.json)
}
