package app.command.event

import app.command2.ReceiveCommand
import app.json.getLongOrNull
import command.CommandType

/** A message of a channel was deleted (DELM); null when the event names no message. */
internal class DeletedMessageCommand(json: String) : ReceiveCommand(CommandType.DELM, json, false) {
    val messageId: Long? = this.json.getLongOrNull("msg_id") ?: this.json.getLongOrNull("message_id")
}
