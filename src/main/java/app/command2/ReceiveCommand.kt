/*
 * Base for incoming commands: the constructor parses the payload once into json, falling back to
 * an empty object on any parse failure, then reads req_id and wraps a deep copy of the json as an
 * unread-count command when unread_cnt is present. isMessageType sorts command types into message
 * and non-message kinds. ackIfRequired copies request_id into req_id when an ack is needed and
 * none came, rewriting payload from json so the two stay in step.
 */
package app.command2

import app.connection.GsonHolder
import app.json.JsonHelper
import com.google.gson.JsonObject
import command.Command
import command.CommandType
import logging.Logger

abstract class ReceiveCommand(
    val commandType: CommandType,
    var payload: String,
    val fromFallbackApi: Boolean,
) : Command {
    val json: JsonObject

    /**
     * Mutable because ackIfRequired may fill it in after construction.
     */
    var requestId: String?

    val unreadCountCommand: ReceiveUnreadCountCommand?

    init {
        json = try {
            JsonParserHolder.parser.parse(payload).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }

        requestId = JsonHelper.getStringOrNull(json, "req_id")

        unreadCountCommand =  if (json.has("unread_cnt")) {
            // The deep copy keeps later changes to json, such as the req_id that ackIfRequired
            // adds, out of the unread-count command.
            ReceiveUnreadCountCommand(json.deepCopy())
        } else {
            null
        }
    }

    /**
     * Empty when request_id is absent, which ackIfRequired treats as nothing to copy.
     */
    val requestIdInPayload: String
        get() = JsonHelper.getStringOrDefault(json, "request_id", "")

    /**
     * The when has no else branch, so a new CommandType value fails to compile here until it is
     * classified; subclasses may override the result.
     */
    open val isMessageType: Boolean
        get() = when (commandType) {
            CommandType.LOGI -> false
            CommandType.BUSY -> false
            CommandType.MCNT -> false
            CommandType.USEV -> false
            CommandType.EROR -> false

            CommandType.ENTR -> false
            CommandType.EXIT -> false
            CommandType.MACK -> false
            CommandType.TPST -> false
            CommandType.TPEN -> false
            CommandType.PING -> false
            CommandType.PONG -> false
            CommandType.EXPR -> false
            CommandType.UNRD -> false

            CommandType.MESG -> true
            CommandType.FILE -> true
            CommandType.ADMM -> true
            CommandType.BRDM -> true
            CommandType.MEDI -> true
            CommandType.AEDI -> true
            CommandType.FEDI -> true
            CommandType.MRCT -> true
            CommandType.READ -> true
            CommandType.DLVR -> true
            CommandType.SYEV -> true
            CommandType.DELM -> true
            CommandType.MTHD -> true
            CommandType.PEDI -> true
            CommandType.VOTE -> true
        }

    fun ackIfRequired() {
        Logger.debug(
            "command: [$commandType]," +
                    " ackRequired: ${commandType.isAckRequired}," +
                    " req_id: $requestId," +
                    " request_id: $requestIdInPayload"
        )
        // E.g. payload {"request_id":"42"} on an ack-required type with no req_id: json gains
        // req_id "42", payload is re-serialised and requestId becomes "42". An existing non-empty
        // req_id is left untouched.
        if (requestId.isNullOrEmpty() && commandType.isAckRequired && requestIdInPayload.isNotEmpty()) {
            json.addProperty("req_id", "$requestIdInPayload")
            payload = GsonHolder.gson.toJson(json)
            requestId = "$requestIdInPayload"
        }


    }

    override fun toString(): String {
        return "ReceiveSBCommand(" +
                "commandType=$commandType, " +
                "payload='$payload', " +
                "fromFallbackApi=$fromFallbackApi, " +
                "requestId=$requestId, " +
                "requestIdInPayload='$requestIdInPayload', " +
                "unreadCountCommand=$unreadCountCommand" +
                ")"
    }
}
