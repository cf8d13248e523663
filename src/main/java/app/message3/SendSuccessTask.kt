package app.message3

import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.FileUploadHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MultipleFilesMessage
import app.message2.UserMessage
import logging.Logger
import java.util.concurrent.Callable

/**
 * Runs after the server accepted a message: the sent message takes the place of its pending copy
 * in the cache, then the caller's handler (of the kind that matches the message) hears of it on
 * the app thread.
 */
internal class SendSuccessTask(
    private val handler: Any?,
    private val message: BaseMessage,
    private val sender: MessageSender,
    private val channel: BaseChannel,
    private val fromFallbackApi: Boolean,
) : Callable<Unit> {
    override fun call() {
        Logger.d("onSendMessageSucceeded(channel: ${channel.url}, message: ${message.summary()}, fromFallbackApi: $fromFallbackApi)")
        sender.repository.dataSource.upsertMessages(channel, listOf(message))
        when (handler) {
            is FileUploadHandler -> handler.runOnAppThread { it.onResult(message as? UserMessage, null) }
            is ChannelMessageHandler -> handler.runOnAppThread { it.onResult(message as? FileMessage, null) }
            is ChannelEventHandler -> handler.runOnAppThread { it.onResult(message as? MultipleFilesMessage, null) }
            else -> Logger.d("onSendMessageSucceeded: no handler for ${message.requestId}")
        }
    }
}
