package app.message

import app.command2.ReceiveCommand
import command.CommandType

/**
 * A command that carries a whole message: a new message of a channel (MESG, FILE, ADMM, BRDM),
 * or the result of sending one, read from the socket or from the fallback API.
 */
internal open class BaseMessageResult(commandType: CommandType, json: String, fromFallbackApi: Boolean) :
    ReceiveCommand(commandType, json, fromFallbackApi)
