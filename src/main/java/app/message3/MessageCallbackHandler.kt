package app.message3

import api.ResultCallback
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.channel.listener.BaseChannelEventListener
import app.chat.callbacks.StringBuilderUtils
import app.command2.ReceiveCommand
import app.result.LoopBound
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.SendStatus
import chat.sync2.ChannelManager
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import logging.Logger

// kind 0: send-message result handler, 1: cache upsert results, 2: response collector
class MessageCallbackHandler :
    ResultCallback<ReceiveCommand>,
    xj.e_2 {

    /**
     * Applies a sent message to the channel: it refreshes the sender's member entry, upserts the
     * message and notifies listeners. It returns whether the channel itself changed.
     */
    private class ChannelMessageUpdater(
        val message: ChatMessage,
        val channelManager: ChannelManager,
        val channel: BaseChannel
    ) : (GroupChannel) -> Boolean {
        override fun invoke(updateChan: GroupChannel): Boolean {
            val e: BaseMessage = message
            val sender = e.sender
            val updateExistingMember = updateChan.findMember(sender?.userData?.userId)

            if (sender != null && updateExistingMember != null) {
                updateExistingMember.updateWithSender(sender)
            }

            // The expression short-circuits. When the last message is filtered and this message
            // fails the filter, setLastMessageIfNewer is never called, so the last message stays
            // as it was. Otherwise the result is true only if the message became the new last
            // message.
            val shouldSendAction =
                !((updateChan.isLastMessageFiltered && !updateChan.matchesLastMessageFilter(e)) ||
                    !updateChan.setLastMessageIfNewer(e))
            val g: NewMessageListeners = channelManager.getDataSource()
            val messages = listOf(e)

            // A message-updated notice is sent only after a successful upsert, and only for
            // messages that carry a parentMessageId.
            if (g.upsertMessages(channel, messages)) {
                val messageId = e.parentMessageId
                if (messageId != null) {
                    ChannelManager.notifyMessageUpdated(channelManager, messageId.toLong(), channel, e)
                }
            }
            if (shouldSendAction) {
                ChannelManager.notifyChannelUpdated(channelManager, channel)
            }
            return shouldSendAction
        }
    }

    private class ChannelBroadcastAction(private val channel: BaseChannel) : (BaseChannelEventListener) -> Unit {
        override fun invoke(listener: BaseChannelEventListener) {
            listener.onChannelChanged(channel)
        }
    }

    /**
     * Selects which constructor filled the four slots. 0 means send result (onResult), 1 means
     * cache upsert results (toString), 2 means response collector (a and b). Each method casts the
     * slots for its own kind only.
     */
    val kind: Int

    val primary: Any
    val secondary: Any
    val tertiary: Any
    var callback: Any

    constructor(
        params: app.message.FileMessageParams,
        channelManager: ChannelManager,
        channel: BaseChannel,
        resultCallback: SendResultCallback
    ) {
        kind = 0
        primary = params
        secondary = channelManager
        tertiary = channel
        callback = resultCallback
    }

    constructor(
        source: zj.b_2,
        failures: ArrayList<Exception>,
        latch: CountDownLatch,
        query: String,
        results: ArrayList<Any?>
    ) {
        kind = 2
        primary = failures
        secondary = latch
        tertiary = query
        callback = results
    }

    constructor(
        collectionEventSource: ChatEventType,
        addedMessages: List<*>,
        updatedMessages: ArrayList<*>,
        deletedMessages: List<*>
    ) {
        kind = 1
        primary = collectionEventSource
        secondary = addedMessages
        tertiary = updatedMessages
        callback = deletedMessages
    }

    /**
     * Called once per response for kind 2. The latch is counted down whether parsing succeeds or
     * fails, so a waiter is released after one call per request.
     */
    override fun a(call: xj.d_2, response: xj.y_2) {
        val query = tertiary as String
        val results = callback as ArrayList<Any?>
        val failures = primary as ArrayList<Exception>
        try {
            val parsed = zj.b_2.c(query, response)
            // The results and failures lists are locked because several responses may add to them
            // at once.
            synchronized(results) {
                results.addAll(parsed)
            }
        } catch (e1: Exception) {
            synchronized(failures) {
                failures.add(e1)
            }
        }
        (secondary as CountDownLatch).countDown()
    }

    /**
     * A transport failure is recorded the same way as a parse failure and also counts down the
     * latch.
     */
    override fun b(call: xj.d_2, e: IOException) {
        val failures = primary as ArrayList<Exception>
        synchronized(failures) {
            failures.add(e)
        }
        (secondary as CountDownLatch).countDown()
    }

    override fun onResult(result: SendResult<ReceiveCommand>) {
        val g = callback as SendResultCallback
        val isSuccess = result is SendResult.Success
        if (result is SendResult.Success) {
            val command = result.value
            // If a success reply is not a SendCommandResult, it is reported as a failure with
            // fromFallbackApi set to false. The sent command is included in the log.
            if (command !is SendCommandResult) {
                val h = ResponseParseException(
                    "Failed to parse response in sendMessage(). sendCommand=${(primary as MessageParams).toCommandString()}, received=${command}"
                )
                Logger.warn(h.message)
                val failure = SendResult.Failure(h, false)
                Logger.debugFormat("send command result: $failure, fromFallbackApi: false")
                g.invoke(LoopBound.Failure(failure.error), false)
                return
            }
            try {
                val p = secondary as ChannelManager
                val context = p.context
                val sentCommand: ReceiveCommand = command
                val r = tertiary as BaseChannel
                Logger.debugFormat("handleNewMessageSent(command: $sentCommand, channel: ${r.toSummaryString()})")
                val e = MessageMapper.createMessage(
                    context,
                    p,
                    sentCommand
                )
                if (e !is ChatMessage) {
                    val e1 = ResponseParseException(
                        "Failed to create BaseMessage in handleNewMessageResponse() with command [${sentCommand.payload}]"
                    )
                    Logger.warn(e1.message)
                    throw e1
                }
                val currentUser = context.getCurrentUser()
                // When the message belongs to the current user, the sender data on the message
                // refreshes the cached current user.
                if (BaseMessage.belongsTo(e, currentUser)) {
                    val sender = e.sender
                    if (sender != null && currentUser != null) {
                        currentUser.updateFromSender(sender)
                    }
                }
                // Only group and open channels update last-message state. If getField returns
                // null, no broadcast is made.
                if (r is GroupChannel || r is OpenChannel) {
                    val b1 = ChannelExtensions.getField(
                        r,
                        ChannelMessageUpdater(
                            e,
                            p,
                            r
                        )
                    )
                    if (b1 ?: false) {
                        p.broadcast(true, ChannelBroadcastAction(r))
                    }
                }
                val success = SendResult.Success(e)
                val sentMessage = success.value
                val fromFallbackApi = result.value.isFromFallbackApi
                Logger.debugFormat("send command result: $success, fromFallbackApi: $fromFallbackApi")
                // The status is marked SUCCEEDED before the callback sees the message.
                sentMessage.setSendStatus(SendStatus.SUCCEEDED)
                g.invoke(LoopBound.Success(sentMessage), fromFallbackApi)
                return
            } catch (f: ApiError) {
                val failure = SendResult.Failure(f, false)
                val fromFallbackApi = command.isFromFallbackApi
                Logger.debugFormat("send command result: $failure, fromFallbackApi: $fromFallbackApi")
                g.invoke(LoopBound.Failure(failure.error), fromFallbackApi)
            }
        } else {
            val isFailure = result is SendResult.Failure
            if (isFailure) {
                val failure = result as SendResult.Failure
                val fromFallbackApi = failure.fromFallbackApi
                Logger.debugFormat("send command result: $result, fromFallbackApi: $fromFallbackApi")
                if (isSuccess) {
                    val o = (result as SendResult.Success<*>).value
                    (o as ChatMessage).setSendStatus(SendStatus.SUCCEEDED)
                    g.invoke(LoopBound.Success(o), fromFallbackApi)
                    return
                }
                if (isFailure) {
                    g.invoke(LoopBound.Failure(failure.error), fromFallbackApi)
                }
            }
        }
    }

    /**
     * Only the upsert-results kind has a custom format. The deleted list is joined and closed with
     * '}'.
     */
    override fun toString(): String {
        return when (kind) {
            1 -> StringBuilderUtils.join(
                StringBuilder("MessageCacheUpsertResults{collectionEventSource=").append(primary)
                    .append(", addedMessages=").append(secondary).append(", updatedMessages=").append(tertiary)
                    .append(", deletedMessages="),
                callback as List<*>,
                '}'
            )
            else -> super.toString()
        }
    }
}
