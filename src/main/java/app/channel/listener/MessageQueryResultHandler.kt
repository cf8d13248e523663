package app.channel.listener

import app.message2.BaseMessage
import exception.ApiError

interface MessageQueryResultHandler {
    /**
     * The messages and messageIds are separate lists, and nothing here ties their lengths
     * together. The token may be null; with an error both lists are null.
     */
    fun onResult(messages: List<BaseMessage>?, messageIds: List<Long>?, hasMore: Boolean, token: String?, error: ApiError?)
}
