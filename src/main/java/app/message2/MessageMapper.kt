/*
 * Turns a JSON object or a received command into a concrete message by reading a four-letter type
 * code. create stamps the channel url and type onto the object and hands it to createOfType, which
 * picks the message class. createFromEvent feeds a command's type name and JSON through the same
 * mapping and marks the result as succeeded. Each path returns null when the type is missing or
 * unknown.
 */
package app.message2

import com.google.gson.JsonObject
import app.connect.CacheSessionState
import chat.sync2.ChannelManager
import app.channel.ChannelType
import app.message3.MessageType
import app.command2.ReceiveCommand
import command.Command
import logging.Logger
import app.json.getBooleanOrDefault
import app.json.getJsonArrayOrNull
import app.json.getStringOrNull

internal object MessageMapper {

    fun create(context: CacheSessionState, manager: ChannelManager, o: JsonObject, url: String, type: ChannelType?): BaseMessage? {
        // This writes into the caller's object before the type check, so the channel fields are
        // added even when null is returned. A null channel type is stored as the group type's
        // value.
        o.addProperty("channel_url", url)
        o.addProperty("channel_type", (type?.value ?: ChannelType.GROUP.value))
        val messageType = o.getStringOrNull("type") ?: return null.also {
            Logger.debug("createMessage() with unknown message type : $o")
        }
        return createOfType(context, manager, messageType, o)
    }

    fun createOfType(context: CacheSessionState, manager: ChannelManager,
                               messageTypeString: String, o: JsonObject
    ): BaseMessage? {
        // Several codes share a class; for example, MEDI parses like MESG and BRDM like ADMM. Any
        // other code is logged and dropped.
        val messageType = when (messageTypeString) {
            "MESG", "MEDI" -> MessageType.USER_MESSAGE
            "FILE", "FEDI" -> MessageType.FILE_MESSAGE
            "ADMM", "BRDM", "AEDI" -> MessageType.ADMIN_MESSAGE
            else -> null
        }
        if (messageType == null) {
            Logger.debug("Discard a command: $messageTypeString")
            return null
        }
        return when (messageType) {
            MessageType.USER_MESSAGE -> {
                UserMessage(context, manager, o)
            }
            MessageType.FILE_MESSAGE -> {
                val files = o.getJsonArrayOrNull("files")
                val isMultipleFilesMessage = o.getBooleanOrDefault("is_multiple_files_message", false)
                // A files array with two or more entries, or the flag alone, selects
                // MultipleFilesMessage. One file with the flag unset gives FileMessage.
                if ((files != null && files.size() >= 2) || isMultipleFilesMessage) {
                    MultipleFilesMessage(context, manager, o)
                } else {
                    FileMessage(context, manager, o)
                }
            }
            MessageType.ADMIN_MESSAGE -> {
                AdminMessage(context, manager, o)
            }
        }
    }
    fun createFromEvent(context: CacheSessionState, manager: ChannelManager, command: Command): BaseMessage? {
        if (command !is ReceiveCommand) {
            return null
        }
        // The name of the command's type is used as the code, so only names in the table above
        // produce a message.
        val msg = createOfType(context, manager, command.commandType.name, command.json)
        // This overrides whatever status the constructor derived. AdminMessage ignores the write
        // and reports SUCCEEDED anyway.
        msg?.sendingStatus = SendStatus.SUCCEEDED
        return msg
    }

    // The same calls under the names that callers use.
    fun fromJson(context: CacheSessionState, manager: ChannelManager, o: JsonObject, url: String, type: ChannelType?): BaseMessage? =
        create(context, manager, o, url, type)

    fun createMessage(context: CacheSessionState, manager: ChannelManager, o: JsonObject, url: String, type: ChannelType?): BaseMessage? =
        create(context, manager, o, url, type)

    fun map(context: CacheSessionState, manager: ChannelManager, o: JsonObject, url: String, type: ChannelType?): BaseMessage? =
        create(context, manager, o, url, type)

    fun mapMessage(context: CacheSessionState, manager: ChannelManager, o: JsonObject, url: String, type: ChannelType?): BaseMessage? =
        create(context, manager, o, url, type)

    fun fromCommand(context: CacheSessionState, manager: ChannelManager, command: Command): BaseMessage? =
        createFromEvent(context, manager, command)

    fun createBaseMessage(context: CacheSessionState, manager: ChannelManager, command: Command): BaseMessage? =
        createFromEvent(context, manager, command)
}
