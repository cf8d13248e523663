package app.message3

import app.channel.BaseChannel
import app.message2.MultipleFilesMessage
import app.result.LoopBound
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.message2.BaseMessage
import exception.ApiError

/**
 * Passes every argument straight to FileMessageSender for multiple-files messages.
 */
internal class MultipleFilesMessageSync(
    channel: BaseChannel,
    message: MultipleFilesMessage,
    listenerWrapper: LoopBound<ChannelMessageHandler?, ChannelEventHandler?>,
    successHandlerAdapter: (BaseChannel, BaseMessage, Boolean, Any?) -> Unit,
    failedHandlerAdapter: (BaseChannel, BaseMessage, ApiError, Any?) -> Unit
) : FileMessageSender<MultipleFilesMessage>(
    channel = channel,
    payload = message,
    resultProvider = listenerWrapper,
    successCallback = successHandlerAdapter,
    failureCallback = failedHandlerAdapter
)
