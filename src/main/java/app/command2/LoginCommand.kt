/*
 * Turns a LOGI response into either a success carrying SessionData built from the parsed json, or
 * a failure carrying an ApiError, with LoginResponseParser.parse picking the case. A payload that
 * doesn't parse is treated as an empty object, so it ends in the missing-user_id failure.
 */
package app.command2

import app.connection.SessionConfig
import app.connection.SessionData
import app.json.JsonHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import command.CommandType
import exception.ApiError
import logging.LogTag
import logging.Logger

sealed class LoginCommand(payload: String) : ReceiveCommand(CommandType.LOGI, payload, false) {

    class LoginSuccessCommand(context: SessionConfig, payload: String) : LoginCommand(payload) {
        val session: SessionData = SessionData(
            context, json
        )
    }

    class LoginFailureCommand(payload: String, val error: ApiError) : LoginCommand(payload)

    object LoginResponseParser {
        fun parse(context: SessionConfig, payload: String) : LoginCommand {
            val json = try {
                JsonParser.parseString(payload).asJsonObject
            } catch (e: Exception) {
                JsonObject()
            }
            Logger.log(LogTag.CONNECTION, "LOGI RECEIVED: ")

            // The error flag is checked first, so a response with error true is a failure even
            // when it also has a user_id.
            if (JsonHelper.getBooleanOrDefault(json, "error", false)) {
                val message = JsonHelper.getStringOrDefault(json, "message", "")
                val code = JsonHelper.getIntOrDefault(json, "code", 0)
                return LoginFailureCommand(payload, ApiError(message, code))
            }

            if (!json.has("user_id")) {
                val message = "No user_id in the LOGI response"
                Logger.log(
                    LogTag.CONNECTION,
                    message
                )
                return LoginFailureCommand(payload, ApiError(message, 0))
            }

            // SessionData construction may throw on a malformed response; the exception becomes a
            // failure with code 0 instead of escaping parse.
            return try {
                LoginSuccessCommand(context, payload)
            } catch (e: Exception) {
                LoginFailureCommand(payload, ApiError(0, e))
            }
        }
    }
}
