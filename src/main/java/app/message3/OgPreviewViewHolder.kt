package app.message3

import api.ResultCallback
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import app.channel.FeedChannel
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.channel.UserMessageUpdateHandler
import app.command.event.UpdatedMessageCommand
import app.command2.ReceiveCommand
import app.message.UpdateUserMessageParams
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.UserMessage
import app.result.ChannelResult
import chat.sync2.ChannelManager
import exception.ApiError
import exception.MissingFieldException
import logging.Logger

/**
 * Completes an updateMessage() request (its MEDI command, the channel manager, the channel and the
 * caller's handler). The chat UI kit's and the upload initializer's roles of the same class are
 * kept in a sibling file of this folder, outside the build.
 */
internal class OgPreviewViewHolder(
  val executorProvider: Any?,
  val dataSourceProvider: Any?,
  val repositoryProvider: Any?,
  val handlerProvider: Any?
) : ResultCallback<ReceiveCommand> {

  // Completes an updateMessage() request: builds the updated message, refreshes the channel and notifies listeners.
  override fun onResult(result: ChannelResult<ReceiveCommand>) {
    // handlerProvider must be a UserMessageUpdateHandler; every path below reports to it exactly once with
    // either a message or an exception.
    val handler = handlerProvider as UserMessageUpdateHandler
    val isSuccess = result is ChannelResult.ChannelSuccess<*>
    if (isSuccess) {
      val received = (result as ChannelResult.ChannelSuccess<ReceiveCommand>).value
      val command: ReceiveCommand? = received
      if (command !is UpdatedMessageCommand) {
        val exception = MissingFieldException("Failed to parse response in updateMessage(). updateCommand=" + (executorProvider as UpdateUserMessageParams).getSummary() + ", received=" + received)
        Logger.warn(exception.message)
        handler.onResult(null, ChannelResult.ChannelError(exception, false).exception)
        return
      }
      try {
        val channelManager = dataSourceProvider as ChannelManager
        val context = channelManager.context
        val channel = repositoryProvider as BaseChannel
        Logger.debug("handleUpdateMessageResponse(command: " + command + ", channel: " + channel.describe() + ")")
        val message = MessageMapper.createBaseMessage(context, channelManager, command)
        // Only user messages can complete this request; anything else is logged and thrown as a
        // MissingFieldException.
        if (message !is UserMessage) {
          val exception = MissingFieldException("Failed to create BaseMessage in handleUpdateMessageResponse() with command [" + command.payload + "]")
          Logger.warn(exception.message)
          throw exception
        }
        val currentUser = context.currentUser
        // When the current user sent the message, the local user profile is refreshed from the
        // sender data the server returned.
        if (BaseMessage.isSentBy(message, currentUser)) {
          val sender = message.sender
          if (sender != null && currentUser != null) {
            currentUser.updateFromSender(sender)
          }
        }
        val shouldNotify = shouldNotify(message)
        // Channels that are neither group nor feed only produce events when they are open
        // channels; other types get no broadcast.
        if (channel !is GroupChannel && channel !is FeedChannel) {
          if (channel is OpenChannel) {
            if (shouldNotify) {
              channelManager.enqueueChannelEvent { listener -> listener.onChannelChanged(channel) }
            }
            if (shouldNotify) {
              channelManager.enqueueChannelChange(false) { onMessageUpdated(channel, message) }
            }
          }
        } else {
          // Stores the message and replaces the channel's last message when this update is at least as recent.
          val lastMessageUpdated = ChannelExtensions.withGroupChannel(channel) withGroupChannel@{ groupChannel: GroupChannel ->
            val sender = message.sender
            // A null sender gives a null id here, so no member is looked up or refreshed.
            val member = groupChannel.getMember(sender?.authUser?.userId)
            if (sender != null && member != null) {
              member.updateFromSender(sender)
            }
            // The message is cached before the recency check, so it is stored even when it does
            // not replace lastMessage.
            channelManager.dataSource.upsertMessages(channel, listOf(message))
            var changed = false
            // lastMessage is only ever replaced, never set when the channel has none, so changed
            // stays false for a channel without a last message.
            if (groupChannel.lastMessage != null) {
              // An older update still wins when it is the same message as lastMessage and its
              // updatedAt is not earlier than the stored one.
              if (!isNewer(message, groupChannel)) {
                val lastMessage = groupChannel.lastMessage
                if (lastMessage == null || message.messageId != lastMessage.messageId || message.updatedAt < lastMessage.updatedAt) {
                  return@withGroupChannel changed
                }
              }
              // The write is made under the channel's lock so other code synchronized on the
              // channel sees a consistent lastMessage.
              synchronized(groupChannel) {
                groupChannel.lastMessage = message
              }
              // The channel is persisted only when its lastMessage actually changed.
              ChannelManager.upsertChannelToCache(channelManager, channel)
              changed = true
            }
            changed
          }
          // A null from withGroupChannel counts as no change.
          val channelChanged = lastMessageUpdated ?: false
          // Internal handlers are told about every update, even when no public event follows.
          channelManager.enqueueBlockingChange { onChannelChanged(channel, message) }
          // Public listeners hear about the channel when its last message changed or shouldNotify
          // allows it.
          if (channelChanged || shouldNotify) {
            channelManager.enqueueChannelEvent { listener -> listener.onChannelChanged(channel) }
          }
          if (shouldNotify) {
            channelManager.enqueueChannelEvent { listener -> listener.onMessageUpdated(channel, message) }
          }
        }
        handler.onResult(ChannelResult.ChannelSuccess(message).value, null)
        return
      } catch (apiException: ApiError) {
        handler.onResult(null, ChannelResult.ChannelError(apiException, false).exception)
      }
    } else {
      // A failed request passes its own exception to the handler unchanged.
      val isFailure = result is ChannelResult.ChannelError
      if (isFailure) {
        if (isSuccess) {
          handler.onResult((result as ChannelResult.ChannelSuccess<*>).value as UserMessage?, null)
          return
        }
        if (isFailure) {
          handler.onResult(null, result.exception)
        }
      }
    }
  }

  /** Public listeners hear of an update only when it is not silent. */
  private fun shouldNotify(message: BaseMessage): Boolean = !message.isSilent

  /** Whether the message is newer than the group channel's last message. */
  private fun isNewer(message: BaseMessage, groupChannel: GroupChannel): Boolean =
    message.createdAt > (groupChannel.lastMessage?.createdAt ?: Long.MIN_VALUE)
}
