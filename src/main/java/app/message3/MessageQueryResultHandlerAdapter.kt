package app.message3

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.ChannelListCallbackLambda
import app.channel.listener.MessageQueryResultHandler
import app.result.ChannelResult
import app.sync.MessageChangeLogsResult
import com.google.gson.JsonObject

/**
 * Turns the answer to a message change logs request into the updated messages, the deleted ids,
 * has_more and the next token for the caller's handler, on the app thread; a failed request gives
 * no lists and the request's error.
 */
internal class MessageQueryResultHandlerAdapter(
    private val sender: MessageSender,
    private val channel: BaseChannel,
    private val handler: MessageQueryResultHandler,
) : ResultCallback<JsonObject> {
    override fun onResult(result: ChannelResult<JsonObject>) {
        when (result) {
            is ChannelResult.ChannelSuccess -> {
                val changeLogs = MessageChangeLogsResult.Parser.parse(sender.context, sender.repository, channel, result.value)
                runOnAppThread(
                    handler,
                    ChannelListCallbackLambda(changeLogs.updatedMessages, changeLogs.deletedMessageIds, changeLogs.hasMore, changeLogs.token, null)
                )
            }
            is ChannelResult.ChannelError -> runOnAppThread(handler) { it.onResult(null, null, false, null, result.error) }
        }
    }
}
