package app.message3

import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.FileUploadHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MultipleFilesMessage
import app.message2.SendStatus
import app.message2.UserMessage
import exception.ApiError
import logging.Logger
import java.util.concurrent.Callable

/**
 * Runs after a send failed: the pending message is marked failed with the error's code and kept in
 * the cache, so that it can be resent (by the user, or by the auto-resender once connected), then
 * the caller's handler (of the kind that matches the message) hears of the error on the app
 * thread.
 */
internal class FailedMessageResend<T>(
    private val pendingMessage: BaseMessage,
    private val exception: ApiError,
    private val sender: MessageSender,
    private val channel: BaseChannel,
    private val handler: T,
) : Callable<Unit> {
    override fun call() {
        pendingMessage.sendStatus = SendStatus.FAILED
        pendingMessage.errorCode = exception.code
        Logger.d("onSendMessageFailed(channel: ${channel.url}, message: ${pendingMessage.summary()}, e: $exception)")
        sender.repository.dataSource.upsertMessages(channel, listOf(pendingMessage))
        when (val callbackHandler: Any? = handler) {
            is FileUploadHandler -> callbackHandler.runOnAppThread { it.onResult(pendingMessage as? UserMessage, exception) }
            is ChannelMessageHandler -> callbackHandler.runOnAppThread { it.onResult(pendingMessage as? FileMessage, exception) }
            is ChannelEventHandler -> callbackHandler.runOnAppThread { it.onResult(pendingMessage as? MultipleFilesMessage, exception) }
            else -> Logger.d("onSendMessageFailed: no handler for ${pendingMessage.requestId}")
        }
    }
}
