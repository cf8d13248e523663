/*
 * Sends a PING whose body holds active as 1 or 0, with a req_id generated only if PING requires an
 * ack, else empty.
 */
package app.command2

import com.google.gson.JsonObject
import command.CommandType

class PingCommand(
    val active: Boolean
) : SendCommand(
    requestId = null,
    commandType = CommandType.PING
) {
    override fun buildBody(): JsonObject = JsonObject().also {
        it.addProperty("active", if (active) 1 else 0)
    }

}
