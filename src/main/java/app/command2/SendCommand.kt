/*
 * Base for outgoing commands: subclasses supply the body through buildBody, and toJson adds req_id
 * to it and serialises it with the shared Gson. The request id comes from the caller, otherwise
 * from a shared counter for ack-required or EROR types, otherwise it is empty. Only LOGI commands
 * go without a session key.
 */
package app.command2

import app.connection.GsonHolder
import com.google.gson.JsonObject
import command.Command
import command.CommandType
import logging.Logger
import request.RequestIdGenerator

abstract class SendCommand(
    requestId: String?,
    val commandType: CommandType,
) : Command {

    open val cancelOnSocketDisconnection: Boolean = false

    val sessionKeyRequired: Boolean = commandType != CommandType.LOGI

    /**
     * E.g. with the counter at 7, a new ack-required command without a given id gets "8"; a given
     * id, even an empty one, is kept as is.
     */
    val requestId: String = requestId ?: if (commandType.isAckRequired || commandType == CommandType.EROR) {
        RequestIdGenerator.counter.incrementAndGet().toString()
    } else {
        ""
    }

    open fun createResponse(): ReceiveCommandFactory? = null

    /** The command type and request id, as the logs and errors of a send name the command. */
    fun getSummary(): String = "$commandType(req_id=$requestId)"

    abstract fun buildBody(): JsonObject

    /**
     * buildBody runs again on every call, and in the shown subclasses it returns a fresh object,
     * so req_id is added anew each time.
     */
    fun toJson(): String = GsonHolder.gson.toJson(buildBody().also {
        it.addProperty("req_id", requestId)
        Logger.debug("toJson: $it")
    })

    /**
     * Calls buildBody twice, directly and through toJson, and toJson logs at debug level, so
     * printing a command also writes a debug line.
     */
    final override fun toString(): String =
        "SendSBCommand(" +
                "commandType=$commandType, " +
                "body=${buildBody()}, " +
                "cancelOnSocketDisconnection=$cancelOnSocketDisconnection, " +
                "isSessionKeyRequired=$sessionKeyRequired, " +
                "requestId='$requestId', " +
                "payload='${toJson()}'" +
                ")"
}
