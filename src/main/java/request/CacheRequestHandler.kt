package request

import app.command.event.EventCommands
import app.command2.ReceiveCommand
import app.connect.CacheSessionState
import command.CommandType
import commands.CommandFactory

/**
 * The chat command factory that ChatCacheManager registers on the connection: the commands that
 * report what happened in channels (messages, reactions, reads, polls, channel events...), built
 * with the session's cache state. The connection's own commands are AuthCommandFactory's.
 */
internal class CacheRequestHandler(private val context: CacheSessionState) : CommandFactory {
    override fun parse(raw: String): ReceiveCommand? {
        val type = CommandType.from(raw) ?: return null
        return EventCommands.create(context, type, raw.substring(4))
    }
}
