package chat.connection

import api.ResultCallback
import app.command2.ReceiveCommand
import app.command2.SendCommand
import app.result.ChannelResult

/**
 * The ack callback of a command sent on the socket: a success goes to the caller; a failure is
 * handed to the client's fallback (the command's API form, when it has one), which answers the
 * caller itself.
 */
internal class CommandCallback(
    private val callback: ResultCallback<ReceiveCommand>?,
    private val client: ConnectionManager,
    private val command: SendCommand,
) : ResultCallback<ReceiveCommand> {
    override fun onResult(result: ChannelResult<ReceiveCommand>) {
        when (result) {
            is ChannelResult.ChannelSuccess -> callback?.onResult(result)
            is ChannelResult.ChannelError -> client.sendFallbackCommand(result.error, command, callback)
        }
    }
}
