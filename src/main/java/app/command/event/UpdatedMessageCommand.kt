package app.command.event

import app.command2.ReceiveCommand
import command.CommandType

/** A message of a channel was edited (MEDI, FEDI, AEDI); the body is the whole updated message. */
internal class UpdatedMessageCommand(commandType: CommandType, json: String, fromFallbackApi: Boolean = false) :
    ReceiveCommand(commandType, json, fromFallbackApi)
