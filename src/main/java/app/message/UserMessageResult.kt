package app.message

import command.CommandType

/**
 * User message result that adds nothing to the base message result.
 */
internal class UserMessageResult(commandType: CommandType, json: String, fromFallbackApi: Boolean) :
    BaseMessageResult(commandType, json, fromFallbackApi)
