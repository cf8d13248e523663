/*
 * Specializes FileMessageSender for a single FileMessage. The optional handler is wrapped in
 * LoopBound.Wrapper to serve as the result provider, and the success and failure callbacks are
 * passed through unchanged.
 */
package app.message3

import app.params.UploadableFileInfo
import app.channel.BaseChannel
import app.channel.listener.ChannelMessageHandler
import app.message2.FileMessage
import app.result.LoopBound
import app.channel.listener.ChannelEventHandler
import app.message2.BaseMessage
import exception.ApiError

/**
 * uploadableFileInfo stays a property of this class and is not handed to the superclass.
 */
internal class FileMessageSyncTask(
    channel: BaseChannel,
    message: FileMessage,
    val uploadableFileInfo: UploadableFileInfo,
    channelMessageHandler: ChannelMessageHandler?,
    successCallback: (BaseChannel, BaseMessage, Boolean, Any?) -> Unit,
    failureCallback: (BaseChannel, BaseMessage, ApiError, Any?) -> Unit
) : FileMessageSender<FileMessage>(
    channel = channel,
    payload = message,
    resultProvider = LoopBound.Wrapper<ChannelMessageHandler?, ChannelEventHandler>(channelMessageHandler),
    successCallback = successCallback,
    failureCallback = failureCallback
)
