/*
 * Declares the message operations a channel delegates: sending, resending, updating, cancelling,
 * deleting and loading messages, plus connection and cache hooks. Most operations take the
 * channel, a params or message object and a handler that receives the outcome. Several send calls
 * also return a message object directly. The three multiple-files operations accept only a
 * GroupChannel; the other channel-taking operations accept any BaseChannel.
 */
package app.message3

import app.channel.BaseChannel
import app.channel.ChannelLoadCallbackHandler
import app.channel.ChannelResultHandler
import app.channel.FileMessageResendHandler
import app.channel.GroupChannel
import app.channel.MultipleFilesResendHandler
import app.channel.MultipleFilesResultHandler
import app.channel.MultipleFilesUploadHandler
import app.channel.ReactionHandler
import app.channel.UserMessageHandler
import app.channel.UserMessageResendHandler
import app.channel.UserMessageUpdateHandler
import app.channel.listener.ChannelEventHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.FileInfoUploadHandler
import app.channel.listener.MessageCompletionHandler
import app.channel.listener.MessageQueryResultHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MultipleFilesMessage
import app.message2.UserMessage
import app.params.MessageChangeLogsParams
import app.params.MessageListParams
import app.request.api.MessageSyncSource
import app.result.LoopBound as Either
import app.result.LoopBound.Right
import app.params.FileMessageCreateParams
import app.params.MultipleFilesMessageCreateParams
import app.params.UserMessageCreateParams
import app.params.UserMessageUpdateParams

/**
 * Sends, resends, updates, cancels and loads the messages of channels (the message manager that a
 * channel hands its message calls to). MessageSender is the implementation.
 */
interface MessageDispatcher {
    /**
     * Takes a pending MultipleFilesMessage and returns nothing, so its outcome reaches the caller
     * only through the MultipleFilesResultHandler.
     */
    fun handleUpdate(channel: GroupChannel, pendingMessage: MultipleFilesMessage, messageSendHandler: MultipleFilesResultHandler)
    /**
     * Returns a non-null UserMessage directly and also reports through the UserMessageHandler.
     */
    fun sendUserMessage(channel: BaseChannel, params: UserMessageCreateParams, messageSendHandler: UserMessageHandler): UserMessage
    fun cancelPendingMessage(channel: BaseChannel, message: BaseMessage, key: String, completionHandler: CompletionCallbackHandler)
    fun retryFailedMessage(channel: BaseChannel, message: UserMessage, messageSendHandler: ChannelResultHandler)
    fun clearCache()
    fun clearPendingMessages()
    /**
     * Works on a FileMessage, not a UserMessage. It returns FileMessage? and reports to a nullable
     * ChannelMessageHandler, the handler kind that SendSuccessTask gives a FileMessage.
     */
    fun copyUserMessage(channel: BaseChannel, fileMessage: FileMessage, messageSendHandler: ChannelMessageHandler?): FileMessage?
    fun mergeMessage(channel: GroupChannel, multipleFilesMessage: MultipleFilesMessage, handler: MultipleFilesUploadHandler?, messageSendHandler: MultipleFilesResendHandler): MultipleFilesMessage?
    fun updateUserMessage(channel: BaseChannel, messageId: Long, params: UserMessageUpdateParams, messageUpdateHandler: UserMessageUpdateHandler)
    /**
     * Returns its MessagePage directly rather than through a handler, unlike fetchChannelMessages,
     * which takes the same token, list params and source.
     */
    fun loadMessages(channel: BaseChannel, token: Either.Value<Long>, messageListParams: MessageListParams, source: MessageSyncSource, includeContinuous: Boolean, includeHasNext: Boolean): MessagePage
    /**
     * The offset is either a String or a Long. The handler is the kind that
     * MessageQueryResultHandlerAdapter fills with updated messages, deleted ids, has-more and the
     * next token, or with an error.
     */
    fun loadPreviousMessages(channel: BaseChannel, messageOffset: Either<String, Long>, params: MessageChangeLogsParams, messageListHandler: MessageQueryResultHandler)
    fun fetchChannelMessages(channel: BaseChannel, token: Either.Value<Long>, messageListParams: MessageListParams, source: MessageSyncSource, loadCallbackHandler: ChannelLoadCallbackHandler)
    /**
     * May return null. A non-null ChannelMessageHandler is given the sent FileMessage by
     * SendSuccessTask once the server accepts it.
     */
    fun sendFileMessage(channel: BaseChannel, params: FileMessageCreateParams, messageSendHandler: ChannelMessageHandler?): FileMessage?
    fun cancelMessage(channel: BaseChannel, messageId: Long, reactionKey: String, messageCancelHandler: MessageCompletionHandler)
    fun onConnected()
    fun resendUserMessage(channel: BaseChannel, fileMessage: FileMessage, messageSendHandler: FileMessageResendHandler)
    fun deleteMessage(channel: BaseChannel, message: BaseMessage, key: String, messageDeleteHandler: ReactionHandler)
    fun onDisconnected()
    fun updateFileMessage(channel: BaseChannel, userMessage: UserMessage, messageSendHandler: UserMessageResendHandler): UserMessage
    fun sendMultipleFilesMessage(channel: GroupChannel, params: MultipleFilesMessageCreateParams, resendingMultipleFilesMessage: MultipleFilesMessage?, uploadProgressHandler: FileInfoUploadHandler?, messageSendHandler: ChannelEventHandler): MultipleFilesMessage?
}
