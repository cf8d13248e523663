/*
 * Sends one command on the socket. The client's readiness, the lazy flag and the reconnect flag
 * decide whether to send now, route the command through sendFallbackCommand, or fail the callback
 * at once. A command that requires an ack is registered with the ack dispatcher under its
 * requestId before it is sent.
 */
package chat.connection

import logging.Logger
import api.ResultCallback
import api.AckDispatcher
import exception.ApiError
import app.result.ChannelResult
import app.command2.SendCommand
import exception.SessionStateException
import app.command2.ReceiveCommand
import app.result.ChannelResult.ChannelError

internal class SendCommandTask constructor(val client: ConnectionManager, val lazy: Boolean, val callback: ResultCallback<ReceiveCommand>?, val command: SendCommand) : Runnable {
    override fun run() {
        val client = client
        val reconnectFlag = client.reconnectFlag
        val requestId: String
        val command = command
        val live = client.isReady || lazy
        val callback = callback
        // If neither this call's live value nor reconnectFlag.live holds, nothing is sent and
        // callback gets a CommandQueueException. Otherwise the flag is updated first and then read
        // again, and that updated value decides between sending and the fallback.
        if (live || reconnectFlag.live) {
            reconnectFlag.updateLive(live)
            if (reconnectFlag.live) {
                // A command that needs a session key is sent only while the session manager has a
                // session. Otherwise callback, if there is one, gets a SessionStateException.
                if (!command.sessionKeyRequired || client.sessionManager.hasSession()) {
                    val socketHandler = client.sessionStore
                    val _callback = CommandCallback(callback, client, command)
                    requestId = command.requestId
                    // The pending entry is added before send so that a fast reply can find it. It
                    // holds the wrapped callback, the command summary and the cancel-on-disconnect
                    // setting.
                    if (command.commandType.isAckRequired && requestId.isNotEmpty()) {
                        val ackDispatcher: AckDispatcher = socketHandler.ackDispatcher
                        Logger.df(">> AckDispatcher::add($requestId)", *arrayOfNulls<Any>(0))
                        ackDispatcher.pendingAcks[command.requestId] = ackDispatcher.PendingAck(command.requestId, _callback, command.getSummary(), command.cancelOnSocketDisconnection)
                    }
                    try {
                        val sendCommand = command
                        socketHandler.wsClient.send(sendCommand)
                    } catch (e: ApiError) {
                        socketHandler.ackDispatcher.onError(requestId, e)
                    }
                } else if (callback != null) {
                    val badGatewayException = SessionStateException("Connection is not setup properly when trying to send a command.(" + command.getSummary() + ")")
                    Logger.e(badGatewayException.message, *arrayOfNulls<Any>(0))
                    callback.onResult(ChannelError(badGatewayException, false))
                }
            } else {
                client.sendFallbackCommand(SessionStateException("CommandQueue is not live when trying to send a command.(" + command.getSummary() + ")"), command, callback)
            }
        } else if (callback != null) {
            val sessionStateException = CommandQueueException("Trying to send a non-lazy command when commandQueue is not live.")
            Logger.e(sessionStateException.message, *arrayOfNulls<Any>(0))
            callback.onResult(ChannelError(sessionStateException, false))
        }
    }
}
