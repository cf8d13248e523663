/*
 * Handles the server's reply to a sent message. It turns the reply into a user message, applies it
 * to the current user and the channel's cached state, and passes the outcome to the stored result
 * callback. The constructor fills four untyped slots, which onResult casts back to the params, the
 * channel manager, the channel and the callback. For group and open channels, a
 * ChannelMessageUpdater runs against the channel to update the sender's member data, the last
 * message and the stored messages. When it reports a change, a ChannelBroadcastAction is queued so
 * channel listeners hear of it.
 */
package app.message3

import api.ResultCallback
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.channel.listener.BaseChannelEventListener
import app.command2.ReceiveCommand
import app.message.BaseMessageResult
import app.message.MessageParams
import app.message2.UserMessage
import app.message2.UserMessageBase
import app.result.ChannelResult
import app.result.LoopBound
import exception.ApiError
import exception.MalformedDataException
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.SendStatus
import chat.sync2.ChannelManager
import logging.Logger

// kind 0: send-message result handler (the chat UI kit's kinds are kept in a sibling file)
internal class MessageCallbackHandler :
    ResultCallback<ReceiveCommand> {

    /**
     * Runs against a group channel through ChannelExtensions.getField and returns whether the
     * channel's last message changed; onResult uses that result to decide on the listener
     * broadcast.
     */
    private class ChannelMessageUpdater(
        val message: UserMessageBase,
        val channelManager: ChannelManager,
        val channel: BaseChannel
    ) : (GroupChannel) -> Boolean {
        override fun invoke(updateChan: GroupChannel): Boolean {
            val sentMessage: BaseMessage = message
            val sender = sentMessage.sender
            // Looks up the sender among the channel's members, so that member's stored details can
            // be refreshed from the newly sent message.
            val updateExistingMember = updateChan.findMember(sender?.userData?.userId)

            if (sender != null && updateExistingMember != null) {
                updateExistingMember.updateWithSender(sender)
            }

            // True only when the message becomes the channel's last message and is not excluded by
            // the last-message filter. Because of short-circuiting, a filtered channel whose
            // filter rejects the message never calls setLastMessageIfNewer, so its last message is
            // left alone. Example: with no filter, a newer message gives true; an older one makes
            // setLastMessageIfNewer return false, so the result is false.
            val shouldSendAction =
                !((updateChan.isLastMessageFiltered && !updateChan.matchesLastMessageFilter(sentMessage)) ||
                    !updateChan.setLastMessageIfNewer(sentMessage))
            val dataSource = channelManager.getDataSource()
            val messages = listOf(sentMessage)

            // The message is upserted in every case. A reply (parentMessageId above 0) also queues
            // onEventAdded, but only when the upsert's first flag is true.
            if (dataSource.upsertMessages(channel, messages).first && sentMessage.parentMessageId > 0L) {
                channelManager.enqueueBlockingChange { onEventAdded(sentMessage) }
            }
            // The channel-changed event carries the message only when it is a UserMessage;
            // otherwise the safe cast passes null.
            if (shouldSendAction) {
                channelManager.enqueueBlockingChange { onChannelChanged(channel, sentMessage as? UserMessage) }
            }
            return shouldSendAction
        }
    }

    /**
     * Handed to enqueueChannelEvent, which applies it to channel listeners; each listener gets
     * onChannelChanged for the same channel.
     */
    private class ChannelBroadcastAction(private val channel: BaseChannel) : (BaseChannelEventListener) -> Unit {
        override fun invoke(listener: BaseChannelEventListener) {
            listener.onChannelChanged(channel)
        }
    }

    /**
     * Selects which constructor filled the four slots; 0 means send result (onResult), the only
     * kind the project creates.
     */
    val kind: Int

    /**
     * Holds the send params; onResult casts them to MessageParams only to build the parse-error
     * log text.
     */
    val primary: Any
    /**
     * Holds the ChannelManager; onResult casts it back, so any other type fails there with a
     * ClassCastException.
     */
    val secondary: Any
    /**
     * Holds the target channel, cast back to BaseChannel in onResult.
     */
    val tertiary: Any
    /**
     * Stores the result callback as Any. onResult casts it back to the two-argument function that
     * takes the outcome and the fromFallbackApi flag.
     */
    var callback: Any

    constructor(
        params: app.message.FileMessageParams,
        channelManager: ChannelManager,
        channel: BaseChannel,
        resultCallback: (LoopBound<UserMessageBase, ApiError>, Boolean) -> Unit
    ) {
        kind = 0
        primary = params
        secondary = channelManager
        tertiary = channel
        callback = resultCallback
    }

    /**
     * Sorts the reply into three outcomes: a success whose value is not a BaseMessageResult, a
     * success that maps to a user message, and an error result. Only ApiError is caught around the
     * mapping, so any other exception thrown there leaves onResult without calling the callback.
     */
    override fun onResult(result: ChannelResult<ReceiveCommand>) {
        @Suppress("UNCHECKED_CAST")
        val resultCallback = callback as (LoopBound<UserMessageBase, ApiError>, Boolean) -> Unit
        val isSuccess = result is ChannelResult.ChannelSuccess
        if (result is ChannelResult.ChannelSuccess) {
            val command = result.value
            // If a success reply is not a BaseMessageResult, it is reported as a failure with
            // fromFallbackApi set to false. The sent command is included in the log.
            if (command !is BaseMessageResult) {
                val parseError = MalformedDataException(
                    "Failed to parse response in sendMessage(). sendCommand=${(primary as MessageParams).getSummary()}, received=${command}"
                )
                Logger.warn(parseError.message)
                val failure = ChannelResult.ChannelError(parseError, false)
                Logger.debugFormat("send command result: $failure, fromFallbackApi: false")
                // The parse failure is reported without writing anything to the channel or the
                // cache.
                resultCallback.invoke(LoopBound.Failure<UserMessageBase, ApiError>(failure.error), false)
                return
            }
            try {
                val channelManager = secondary as ChannelManager
                val context = channelManager.context
                val sentCommand: ReceiveCommand = command
                val channel = tertiary as BaseChannel
                Logger.debugFormat("handleNewMessageSent(command: $sentCommand, channel: ${channel.toSummaryString()})")
                // Builds the message model from the reply. A result that is not a UserMessageBase
                // is treated as malformed and thrown below.
                val message = MessageMapper.fromCommand(
                    context,
                    channelManager,
                    sentCommand
                )
                if (message !is UserMessageBase) {
                    val creationError = MalformedDataException(
                        "Failed to create BaseMessage in handleNewMessageResponse() with command [${sentCommand.payload}]"
                    )
                    Logger.warn(creationError.message)
                    throw creationError
                }
                val currentUser = context.getCurrentUser()
                // When the sent message is the current user's own, the current user is refreshed
                // from the sender data carried in the reply.
                if (BaseMessage.belongsTo(message, currentUser)) {
                    val sender = message.sender
                    if (sender != null && currentUser != null) {
                        currentUser.updateFromSender(sender)
                    }
                }
                // The member, last-message and cache update runs only for group and open channels;
                // other channel types go straight to reporting success.
                if (channel is GroupChannel || channel is OpenChannel) {
                    val channelChanged = ChannelExtensions.getField(
                        channel,
                        ChannelMessageUpdater(
                            message,
                            channelManager,
                            channel
                        )
                    )
                    // A null result from getField counts as no change, so no listener broadcast is
                    // queued.
                    if (channelChanged ?: false) {
                        channelManager.enqueueChannelEvent(ChannelBroadcastAction(channel))
                    }
                }
                val success = ChannelResult.ChannelSuccess(message)
                val sentMessage = success.value
                // The flag comes from the reply, so a success reports whether the fallback API
                // delivered it.
                val fromFallbackApi = result.value.fromFallbackApi
                Logger.debugFormat("send command result: $success, fromFallbackApi: $fromFallbackApi")
                // The status is set to SUCCEEDED before the callback, so the receiver already sees
                // the final state.
                sentMessage.setSendStatus(SendStatus.SUCCEEDED)
                resultCallback.invoke(LoopBound.Success<UserMessageBase, ApiError>(sentMessage), fromFallbackApi)
                return
            } catch (e: ApiError) {
                val failure = ChannelResult.ChannelError(e, false)
                // Here the flag is still taken from the reply, unlike the parse-failure path,
                // which always passes false.
                val fromFallbackApi = command.fromFallbackApi
                Logger.debugFormat("send command result: $failure, fromFallbackApi: $fromFallbackApi")
                resultCallback.invoke(LoopBound.Failure<UserMessageBase, ApiError>(failure.error), fromFallbackApi)
            }
        } else {
            // A result that is neither a success nor an error falls through without invoking the
            // callback.
            val isFailure = result is ChannelResult.ChannelError
            if (isFailure) {
                val failure = result as ChannelResult.ChannelError
                // A failed send carries no reply, so it is reported as not from the fallback API.
                val fromFallbackApi = false
                Logger.debugFormat("send command result: $result, fromFallbackApi: $fromFallbackApi")
                if (isSuccess) {
                    val sentMessage = (result as ChannelResult.ChannelSuccess<*>).value
                    (sentMessage as UserMessageBase).setSendStatus(SendStatus.SUCCEEDED)
                    resultCallback.invoke(LoopBound.Success<UserMessageBase, ApiError>(sentMessage), fromFallbackApi)
                    return
                }
                if (isFailure) {
                    resultCallback.invoke(LoopBound.Failure<UserMessageBase, ApiError>(failure.error), fromFallbackApi)
                }
            }
        }
    }
}
