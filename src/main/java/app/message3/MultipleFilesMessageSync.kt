package app.message3

import app.channel.BaseChannel
import app.message2.MultipleFilesMessage
import app.result.LoopBound
import si.r_2

/**
 * Passes every argument, any of which may be null, straight to FileMessageSender for
 * multiple-files messages.
 */
internal class MultipleFilesMessageSync(
    channel: BaseChannel?,
    message: MultipleFilesMessage?,
    listenerWrapper: LoopBound?,
    successHandlerAdapter: r_2?,
    failedHandlerAdapter: r_2?
) : FileMessageSender<MultipleFilesMessage>(
    channel = channel,
    message = message,
    listenerWrapper = listenerWrapper,
    successHandlerAdapter = successHandlerAdapter,
    failedHandlerAdapter = failedHandlerAdapter
)
