/*
 * Sends a LOGI request carrying the token and the expiring-session flag as 1 or 0. Being LOGI, it
 * needs no session key. It gets a generated req_id only if LOGI requires an ack, and it is
 * cancelled when the socket disconnects.
 */
package app.command2

import com.google.gson.JsonObject
import command.CommandType

class LoginTokenCommand(
    val token: String,
    val expiringSession: Boolean
) : SendCommand(
    requestId = null,
    commandType = CommandType.LOGI
) {
    override fun buildBody(): JsonObject = JsonObject().also {
        it.addProperty("token", token)
        it.addProperty("expiring_session", if (expiringSession) 1 else 0)
    }

    override val cancelOnSocketDisconnection: Boolean = true
}
