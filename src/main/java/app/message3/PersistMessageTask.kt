package app.message3

import app.channel.BaseChannel
import app.message2.BaseMessage
import logging.Logger
import java.util.concurrent.Callable

/**
 * Keeps a pending message in the cache while it is being sent, so the channel shows it and it can
 * be resent after a failure.
 */
internal class PersistMessageTask(
    private val sender: MessageSender,
    private val channel: BaseChannel,
    private val pendingMessage: BaseMessage,
) : Callable<Unit> {
    override fun call() {
        Logger.d("persist pending message: ${pendingMessage.summary()}")
        sender.repository.dataSource.upsertMessages(channel, listOf(pendingMessage))
    }
}
