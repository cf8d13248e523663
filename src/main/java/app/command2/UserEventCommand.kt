/*
 * Builds a USEV receive command whose UserEvent reads the base class's parsed json with the given
 * session config.
 */
package app.command2

import app.connection.SessionConfig
import command.CommandType

class UserEventCommand(context: SessionConfig, payload: String) : ReceiveCommand(CommandType.USEV, payload, false) {

    val userEvent = UserEvent(context, json)

}
