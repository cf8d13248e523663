/*
 * Routes the result of sending a file or multi-file message to one of two callbacks, attaching the
 * handler that matches the payload's kind. A Success hands the sent message and the fallback flag
 * to successCallback. A Failure hands the original payload and the error to failureCallback. The
 * handler is the left side of resultProvider for a FileMessage, the right side for a
 * MultipleFilesMessage, and null for any other UserMessageBase.
 */
package app.message3

import app.channel.BaseChannel
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.UserMessageBase
import app.message2.MultipleFilesMessage
import logging.Logger
import app.result.LoopBound
import exception.ApiError

internal open class FileMessageSender<T: UserMessageBase>(
    val channel: BaseChannel,
    val payload: T,
    private val resultProvider: LoopBound<ChannelMessageHandler?, ChannelEventHandler?>,
    private val successCallback: (BaseChannel, BaseMessage, Boolean, Any?) -> Unit,
    private val failureCallback: (BaseChannel, BaseMessage, ApiError, Any?) -> Unit
) {

    fun onFileMessageSent(result: LoopBound<out UserMessageBase, out ApiError>, fromFallbackApi: Boolean) {
        "onFileMessageSent(result: $result, fromFallbackApi: $fromFallbackApi)".also(Logger::debug)
        if (result is LoopBound.Success) {
            val message = result.value
            val type = if (this.payload is FileMessage) {
                this.resultProvider.left()
            } else {
                if (this.payload is MultipleFilesMessage) {
                    this.resultProvider.right()
                } else {
                    null
                }
            }
            this.successCallback.invoke(this.channel, message, fromFallbackApi, type)
        } else {
            // A result that is neither Success nor Failure is ignored.
            if (result is LoopBound.Failure) {
                val exception = result.value
                val type = if (this.payload is FileMessage) {
                    this.resultProvider.left()
                } else {
                    if (this.payload is MultipleFilesMessage) {
                        this.resultProvider.right()
                    } else {
                        null
                    }
                }
                // Failure carries only the error, so the pending payload is what gets reported.
                this.failureCallback.invoke(this.channel, this.payload, exception, type)
            }
        }
    }
}
