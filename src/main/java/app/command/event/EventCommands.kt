package app.command.event

import app.command2.ReceiveCommand
import app.connect.CacheSessionState
import app.message.BaseMessageResult
import app.message.ChannelEventTask
import app.message.MemberCountResult
import command.CommandType

/**
 * The socket commands that report what happened in channels, built from their type and JSON body.
 * Null for the other command types (login, ping, errors...), which the connection handles itself.
 */
internal object EventCommands {
    @JvmStatic
    fun create(context: CacheSessionState, type: CommandType, payload: String): ReceiveCommand? = when (type) {
        CommandType.MESG, CommandType.FILE, CommandType.ADMM, CommandType.BRDM -> BaseMessageResult(type, payload, false)
        CommandType.MEDI, CommandType.FEDI, CommandType.AEDI -> UpdatedMessageCommand(type, payload)
        CommandType.DELM -> DeletedMessageCommand(payload)
        CommandType.MRCT -> ReactionCommand(payload)
        CommandType.MTHD -> ThreadInfoCommand(payload)
        CommandType.READ, CommandType.UNRD -> ReadCommand(context, type, payload)
        CommandType.DLVR -> DeliveryCommand(payload)
        CommandType.PEDI -> PollUpdateCommand(payload)
        CommandType.VOTE -> PollVoteCommand(payload)
        CommandType.MCNT -> MemberCountResult(payload)
        CommandType.SYEV -> ChannelEventTask(context, payload)
        else -> null
    }
}
