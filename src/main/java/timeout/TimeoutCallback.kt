package timeout

import api.AckDispatcher
import app.executor.TimeoutScheduler
import app.result.ChannelResult
import exception.ApiError
import logging.Logger

/**
 * A timeout of the chat client, chosen by kind. Kind 3 is the ack wait of a command sent over the
 * socket: if the pending ack is still registered, it is removed and completed with an ack timeout
 * error (800180). Removing it first means an ack that comes later is ignored.
 */
class TimeoutCallback(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val owner: Any) : TimeoutScheduler.Callback {
    override fun onTimeout() {
        when (kind) {
            3 -> {
                val pendingAck = target as AckDispatcher.PendingAck
                val dispatcher = owner as AckDispatcher
                Logger.info(">> AckDispatcher::timeout(${pendingAck.requestId})")
                val ack = dispatcher.pendingAcks.remove(pendingAck.requestId) ?: return
                ack.complete(
                    ChannelResult.ChannelError(ApiError("Command received no ack.", 800180), false),
                    false
                )
            }
        }
    }
}
