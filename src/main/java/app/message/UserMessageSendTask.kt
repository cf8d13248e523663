/*
 * Creates a user message through a queued request and turns the outcome into a received command.
 * create blocks until the request's future completes.
 */
package app.message

import app.channel.BaseChannel
import app.channel.OpenChannel
import app.command2.ReceiveCommand
import app.command2.ReceiveCommandFactory
import app.connect.CacheSessionState
import app.message2.UserMessage
import app.request.api.UserMessageCreateRequest
import app.params.UserMessageCreateParams
import command.CommandType
import app.result.ChannelResult
import exception.ApiError

internal class UserMessageSendTask(
    val context: CacheSessionState,
    val channel: BaseChannel,
    val request: UserMessage,
    val params: UserMessageCreateParams
) : ReceiveCommandFactory {
    override fun create(): ReceiveCommand {
        val response = try {
            context.core.requestQueue().sendRequest(
                UserMessageCreateRequest(channel is OpenChannel, channel.url, request.requestId, params, context.getCurrentUserId()),
                request.requestId
            ).get()
        } catch (e: Exception) {
            // Any failure while sending or waiting, including one thrown by get(), is rethrown as
            // an ApiError with code 0 that wraps the cause.
            throw ApiError(0, e)
        }
        // On success, the reply JSON is turned back into a string and marked as coming from the
        // fallback API; an error result rethrows its own exception.
        return when (response) {
            is ChannelResult.ChannelSuccess -> UserMessageResult(CommandType.MESG, response.value.toString(), true)
            is ChannelResult.ChannelError -> throw response.exception
        }
    }
}
