/*
 * Tracks pending command acks by request id and completes each caller's callback with the server's
 * command, an error, or an interruption. Each PendingAck starts a 30-second timer when it is
 * built. acknowledge, onError and onSocketDisconnected each atomically remove the entry from
 * pendingAcks before completing it, so only the method that removes an entry delivers its result
 * and cancels its timer. Callers add entries to pendingAcks themselves.
 */
package api

import api.ResultCallback
import app.command2.ReceiveCommand
import app.result.ChannelResult
import app.executor.TimeoutScheduler as RetryTimer
import java.util.concurrent.TimeUnit.SECONDS as TimeConverter
import app.connection.SessionConfig
import exception.ApiError
import exception.RequestInterruptedException
import logging.Logger
import timeout.TimeoutCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * Keep pending command ack callbacks. When the corresponding command is acknowledged by the server, the callback will be
 * delivered to the caller.
 */
class AckDispatcher(val context: SessionConfig) {

    inner class PendingAck(
        val requestId: String,
        val callback: ResultCallback<ReceiveCommand>,
        val requestType: String,
        val awaitingAck: Boolean
    ) {

        /**
         * 30 seconds becomes 30000 ms, which is passed as both duration arguments; the callback
         * receives this entry and the dispatcher.
         */
        private val timeoutTimer = TimeConverter.toMillis(30L).let { timeout ->
            RetryTimer(
                "arm-rh",
                timeout,
                timeout,
                false,
                TimeoutCallback(3, this, this@AckDispatcher)
            )
        }

        fun complete(result: ChannelResult<ReceiveCommand>, cancelTimer: Boolean) {
            timeoutTimer.cancel(cancelTimer)
            callback.onResult(result)
        }

        /**
         * Kotlin runs initializers in declaration order, so this block must stay below
         * timeoutTimer. The countdown starts as soon as the entry is constructed.
         */
        init {
            timeoutTimer.start()
        }
    }

    val pendingAcks = ConcurrentHashMap<String, PendingAck>()

    fun acknowledge(requestId: String, command: ReceiveCommand): Boolean {

        val ack = pendingAcks.remove(requestId)
        return if (ack != null) {

            // Only a command that carries no request id of its own gets ackIfRequired here.
            if (command.requestId.isNullOrEmpty()) {
                command.ackIfRequired()
            }

            ack.complete(ChannelResult.ChannelSuccess(command), true)
            true
        } else {
            false
        }
    }

    fun onError(requestId: String, error: ApiError) {
        Logger.info(">> AckDispatcher::error($requestId)")
        val ack = pendingAcks.remove(requestId)
        if (ack != null) {
            ack.complete(ChannelResult.ChannelError(error, false), true)
        }
    }

    fun onSocketDisconnected() {
        Logger.info(">> AckDispatcher::socketDisconnected")

        // The filter builds a snapshot list, and entries not awaiting an ack stay pending.
        // Removing each entry again and checking for null skips any entry another thread completed
        // in between.
        pendingAcks.values.filter { it.awaitingAck }.forEach { pendingAck ->
            val ack = pendingAcks.remove(pendingAck.requestId)
            if (ack != null) {
                val message =
                    "Request[${ack.requestType}] was interrupted before receiving ack from the server. Maybe the connection was closed."
                ack.complete(
                    ChannelResult.ChannelError(RequestInterruptedException(message), false),
                    true
                )
            }
        }
    }
}
