package app.message3

import app.params.UploadableFileInfo
import app.channel.BaseChannel
import app.channel.listener.ChannelMessageHandler
import app.message2.FileMessage
import app.result.LoopBound

/**
 * The handler is wrapped in LoopBound.Wrapper before it is passed up. The file info stays on this
 * task, and everything else goes to FileMessageSender.
 */
internal class FileMessageSyncTask(
    channel: BaseChannel,
    message: FileMessage?,
    val uploadableFileInfo: UploadableFileInfo,
    channelMessageHandler: ChannelMessageHandler?,
    successCallback: FileSendSucceededAdapter?,
    failureCallback: FileSendFailedAdapter?
) : FileMessageSender<FileMessage>(
    channel = channel,
    message = message,
    listenerWrapper = LoopBound.Wrapper(channelMessageHandler),
    successHandlerAdapter = successCallback,
    failedHandlerAdapter = failureCallback
)
