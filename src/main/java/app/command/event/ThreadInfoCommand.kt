package app.command.event

import app.command2.ReceiveCommand
import app.message2.ThreadInfoUpdateEvent
import command.CommandType

/** The replies of a message changed (MTHD). */
internal class ThreadInfoCommand(json: String) : ReceiveCommand(CommandType.MTHD, json, false) {
    val threadInfoEvent: ThreadInfoUpdateEvent = ThreadInfoUpdateEvent(this.json)
}
