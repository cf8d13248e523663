/*
 * Reads an EROR payload's code and message into an ApiError, falling back to code 0 and an empty
 * message when a key is absent or the payload isn't a JSON object.
 */
package app.command2

import app.json.JsonHelper
import command.CommandType
import exception.ApiError

class ErrorCommand(payload: String) : ReceiveCommand(CommandType.EROR, payload, false) {

    val error: ApiError

    init {
        val code = JsonHelper.getIntOrDefault(json, "code", 0)
        val message = JsonHelper.getStringOrDefault(json, "message", "")
        error = ApiError(message, code)
    }
}
