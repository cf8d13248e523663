/*
 * Takes the reason from an EXPR payload, defaulting to 400309 when the key is absent or the
 * payload doesn't parse.
 */
package app.command2

import app.json.JsonHelper
import command.CommandType

class ExpiredCommand(payload: String) : ReceiveCommand(CommandType.EXPR, payload, false) {

    val reason: Int

    init {
        val expiresIn = JsonHelper.getLongOrDefault(json, "expires_in", 0L)
        reason = JsonHelper.getIntOrDefault(json, "reason", 400309)
    }
}
