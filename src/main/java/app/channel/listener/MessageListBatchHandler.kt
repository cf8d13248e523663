/*
 * Two result callbacks, one with an untyped ArrayList and one with typed BaseMessage items.
 */
package app.channel.listener

import app.message2.BaseMessage
import exception.ApiError

interface MessageListBatchHandler {
    fun onBatch(items: java.util.ArrayList<*>, error: ApiError?)

    fun onMessages(messages: List<BaseMessage>, error: ApiError?)
}
