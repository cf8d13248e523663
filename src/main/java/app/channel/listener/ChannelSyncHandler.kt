package app.channel.listener

import app.message.template.MessageTemplatesResult
import exception.ApiError

interface ChannelSyncHandler {
    /**
     * The result is null when an error is reported.
     */
    fun onResult(result: MessageTemplatesResult?, error: ApiError?)
}
