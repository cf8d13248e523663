package app.message3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import binding.LayoutBinding
import api.ResultCallback
import app.channel.BaseChannel
import app.channel.ChannelExtensions
import channel.FeedChannel
import app.channel.GroupChannel
import app.channel.OpenChannel
import channel.ResultHandler
import com.cyvavik.gorgulho.R
import command.UpdateMessageCommand
import command.UpdateMessageResponse
import exception.ApiError
import exception.MissingFieldException
import factory.LazyValueFactory
import inject.ProviderFactory
import app.channel.listener.BaseChannelEventListener
import listener.GroupChannelEventListener
import app.channel.listener.OpenChannelEventListener
import logging.Logger
import chat.sync2.ChannelManager
import manager.InternalChannelHandler
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message2.UserMessage
import persistence.EventRepository
import print.Strings
import protocol.ReceivedCommand
import app.provider.TypedValueProvider
import app.result.ChannelResult
import scheduling.TaskScheduler
import scheduling.UploadInitializer
import sync.SyncGuard
import app.util.ValueSource
import java.util.concurrent.Executor

/**
 * Fills its four constructor slots with different object types depending on the caller: typed
 * providers when used through get(), request state when used through onResult(), and views when
 * built by inflate().
 */
class OgPreviewViewHolder(
  val executorProvider: Any?,
  val dataSourceProvider: Any?,
  val repositoryProvider: Any?,
  val handlerProvider: Any?
) : ResultCallback, LayoutBinding, ProviderFactory {

  /**
   * Builds a new UploadInitializer from the four providers on every call. Any provider of the
   * wrong type fails here with ClassCastException.
   */
  override fun get(): Any {
    val executor = (executorProvider as TypedValueProvider).get() as Executor
    val eventRepository = (dataSourceProvider as TypedValueProvider).get() as EventRepository
    val scheduler = (repositoryProvider as LazyValueFactory).get() as TaskScheduler
    val guard = (handlerProvider as TypedValueProvider).get() as SyncGuard
    return UploadInitializer(executor, eventRepository, scheduler, guard)
  }

  // Completes an updateMessage() request: builds the updated message, refreshes the channel and notifies listeners.
  override fun onResult(result: ChannelResult<*>) {
    // handlerProvider must be a ResultHandler; every path below reports to it exactly once with
    // either a message or an exception.
    val handler = handlerProvider as ResultHandler
    val isSuccess = result is ChannelResult.ChannelSuccess<*>
    if (isSuccess) {
      val received = (result as ChannelResult.ChannelSuccess<*>).value
      val command = received as ReceivedCommand?
      if (command !is UpdateMessageResponse) {
        val exception = MissingFieldException("Failed to parse response in updateMessage(). updateCommand=" + (executorProvider as UpdateMessageCommand).toLogString() + ", received=" + received)
        Logger.warn(exception.message)
        handler.onResult(null, ChannelResult.ChannelError(exception, false).exception)
        return
      }
      try {
        val channelManager = dataSourceProvider as ChannelManager
        val broadcaster = channelManager.broadcaster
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
            currentUser.updateFrom(sender)
          }
        }
        val shouldNotify = Strings.shouldNotify(channel, message)
        // Channels that are neither group nor feed only produce events when they are open
        // channels; other types get no broadcast.
        if (channel !is GroupChannel && channel !is FeedChannel) {
          if (channel is OpenChannel) {
            if (shouldNotify) {
              broadcaster.broadcastOpenChannel { listener: OpenChannelEventListener ->
                listener.onChannelChanged(channel)
              }
            }
            if (shouldNotify) {
              broadcaster.broadcastOpenChannel { _: OpenChannelEventListener -> }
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
            channelManager.messageCache.upsertMessages(channel, listOf(message))
            var changed = false
            // lastMessage is only ever replaced, never set when the channel has none, so changed
            // stays false for a channel without a last message.
            if (groupChannel.lastMessage != null) {
              // An older update still wins when it is the same message as lastMessage and its
              // updatedAt is not earlier than the stored one.
              if (!Strings.isNewer(message, groupChannel)) {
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
              ChannelManager.persistChannel(channelManager, channel)
              changed = true
            }
            changed
          }
          // A null from withGroupChannel counts as no change.
          val channelChanged = lastMessageUpdated ?: false
          // Internal handlers are told about every update, even when no public event follows.
          channelManager.broadcastInternal { listener: InternalChannelHandler ->
            listener.onMessageUpdated(channel, message)
          }
          // Public listeners hear about the channel when its last message changed or shouldNotify
          // allows it.
          if (channelChanged || shouldNotify) {
            channelManager.broadcast(true) { listener: BaseChannelEventListener ->
              listener.onChannelChanged(channel)
            }
          }
          if (shouldNotify) {
            channelManager.broadcastGroupChannel { listener: GroupChannelEventListener ->
              listener.onGroupChannelUpdated(channel as GroupChannel)
            }
          }
        }
        handler.onResult(ChannelResult.ChannelSuccess(message).value as UserMessage, null)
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
          handler.onResult(null, (result as ChannelResult.ChannelError).exception)
        }
      }
    }
  }


  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, viewGroup: ViewGroup): OgPreviewViewHolder {
      // The view is inflated detached and then added by hand, so it is appended as the last child
      // of viewGroup.
      val view = inflater.inflate(R.layout.sb_view_ogtag, viewGroup, false)
      viewGroup.addView(view)
      // id of the first required child that could not be found
      var missingId = R.id.contentBarrier
      if ((ValueSource.findViewRecursive(R.id.contentBarrier, view) as Barrier?) != null) {
        missingId = R.id.ivOgImage
        val ivOgImage = ValueSource.findViewRecursive(R.id.ivOgImage, view) as ImageView?
        if (ivOgImage != null) {
          missingId = R.id.ivOgImageOverlay
          if ((ValueSource.findViewRecursive(R.id.ivOgImageOverlay, view) as ImageView?) != null) {
            missingId = R.id.phOgBottom
            if ((ValueSource.findViewRecursive(R.id.phOgBottom, view) as Placeholder?) != null) {
              missingId = R.id.phOgTop
              if ((ValueSource.findViewRecursive(R.id.phOgTop, view) as Placeholder?) != null) {
                missingId = R.id.tvOgDescription
                val tvOgDescription = ValueSource.findViewRecursive(R.id.tvOgDescription, view) as TextView?
                if (tvOgDescription != null) {
                  missingId = R.id.tvOgTitle
                  val tvOgTitle = ValueSource.findViewRecursive(R.id.tvOgTitle, view) as TextView?
                  if (tvOgTitle != null) {
                    missingId = R.id.tvOgUrl
                    val tvOgUrl = ValueSource.findViewRecursive(R.id.tvOgUrl, view) as TextView?
                    if (tvOgUrl != null) {
                      // The root must be a ConstraintLayout; any other root type throws
                      // ClassCastException.
                      view as ConstraintLayout
                      return OgPreviewViewHolder(ivOgImage, tvOgDescription, tvOgTitle, tvOgUrl)
                    }
                  }
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      // Names the first required view, in lookup order, that was missing from the inflated layout.
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
  }
}
