package commands

import app.command2.BusyCommand
import app.command2.ErrorCommand
import app.command2.ExpiredCommand
import app.command2.LoginCommand
import app.command2.ReceiveCommand
import app.command2.UserEventCommand
import app.connection.SessionConfig
import command.CommandType

/**
 * The commands of the connection itself: login answer (LOGI), server busy (BUSY), session expired
 * (EXPR), error (EROR) and user events (USEV). Channel and message commands are left to the chat
 * factory.
 */
class AuthCommandFactory(private val context: SessionConfig) : CommandFactory {
    override fun parse(raw: String): ReceiveCommand? {
        val type = CommandType.from(raw) ?: return null
        val payload = raw.substring(4)
        return when (type) {
            CommandType.LOGI -> LoginCommand.LoginResponseParser.parse(context, payload)
            CommandType.BUSY -> BusyCommand(payload)
            CommandType.EXPR -> ExpiredCommand(payload)
            CommandType.EROR -> ErrorCommand(payload)
            CommandType.USEV -> UserEventCommand(context, payload)
            else -> null
        }
    }
}
