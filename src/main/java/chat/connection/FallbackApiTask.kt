/*
 * Runs a fallback request for a socket command and reports the outcome to callback. On success it
 * sends an ack for the received command when one is needed. On an ApiError it removes the
 * command's request id from the client's set and chooses which error to report.
 */
package chat.connection

import java.io.IOException
import java.util.concurrent.Callable
import logging.Logger
import api.ResultCallback
import exception.ApiError
import app.result.ChannelResult
import app.command2.ReceiveCommand
import app.command2.ReceiveCommandFactory
import app.command2.SendCommand
import app.result.ChannelResult.ChannelError
import app.result.ChannelResult.ChannelSuccess

internal class FallbackApiTask constructor(val fallbackRequest: ReceiveCommandFactory, val callback: ResultCallback<ReceiveCommand>?, val cause: ApiError, val client: ConnectionManager, val command: SendCommand) : Callable<Unit?> {
    override fun call(): Unit? {
        // On every path the result is Unit when callback was invoked and null otherwise.
        var result: Unit? = null
        val fallbackRequest = fallbackRequest
        val callback = callback
        val cause = cause
        val client = client
        val command = command
        val context = client.context
        try {
            val invoke = fallbackRequest.create()
            // An ack is sent here only when the received command requires one but carries no
            // request id of its own.
            if (invoke.commandType.isAckRequired) {
                val invokeRequestId: String? = invoke.requestId
                if (invokeRequestId == null || invokeRequestId.isEmpty()) {
                    invoke.ackIfRequired()
                }
            }
            if (callback == null) {
                return null
            }
            callback.onResult(ChannelSuccess(invoke))
            return Unit
        } catch (fallbackError: ApiError) {
            val networkConnected = context.environment.isNetworkConnected
            Logger.w("fallback api exception: " + fallbackError + ", e cause: " + fallbackError.cause + ", cause: " + cause + ", networkConnected: " + (networkConnected ?: false) + ", reqCommand: " + command)

            // remove requestId from requestIds
            val requestId = command.requestId
            client.requestIds.remove(requestId)
            Logger.df("remove requestId: %s", requestId)
            // If an IOException occurs while the network is down or its state is unknown, the
            // original socket error, cause, is reported rather than the fallback's error. In any
            // other case the fallback error is reported. Both kinds of error are passed with the
            // flag set to true.
            if (fallbackError.cause is IOException) {
                val networkConnected2 = context.environment.isNetworkConnected
                // an unknown network state counts as disconnected
                if (!(networkConnected2 ?: false)) {
                    if (callback != null) {
                        callback.onResult(ChannelError(cause, true))
                        result = Unit
                    }
                    return result
                }
            }
            if (callback != null) {
                callback.onResult(ChannelError(fallbackError, true))
                return Unit
            }
            return null
        }
    }
}
