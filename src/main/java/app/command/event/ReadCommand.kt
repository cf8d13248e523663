package app.command.event

import app.channel.ReadStatus
import app.command2.ReceiveCommand
import app.connect.CacheSessionState
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getStringOrDefault
import command.CommandType
import member.User

/**
 * A member read a channel up to a time (READ), or marked it unread again (UNRD). The status is
 * null when the event names no reader.
 */
internal class ReadCommand(context: CacheSessionState, commandType: CommandType, json: String) :
    ReceiveCommand(commandType, json, false) {
    val isUnread: Boolean = commandType == CommandType.UNRD

    val readStatus: ReadStatus? = this.json.getJsonObjectOrNull("user")?.let { user ->
        ReadStatus(
            User(context, user),
            this.json.getLongOrDefault("ts", 0L),
            this.json.getStringOrDefault("channel_url", ""),
            this.json.getStringOrDefault("channel_type", "group"),
        )
    }
}
