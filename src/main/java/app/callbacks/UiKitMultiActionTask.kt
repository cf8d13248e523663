package app.callbacks

import adapter.FileListAdapter
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import api.ResultCallback
import app.channel.BaseChannel as Channel
import app.channel.ChannelType
import app.channel.GroupChannel
import com.google.gson.InstanceCreator
import com.google.gson.JsonObject
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.sendbird.uikit.activities.PhotoViewActivity
import com.sendbird.uikit.internal.ui.messages.OtherMultipleFilesMessageView
import com.cyvavik.gorgulho.R
import app.cache.runOnAppThread
import exception.ApiError
import exception.MalformedDataException
import fragment.ChannelListFragment
import fragment.PushToggleCallback
import handlers.ThreadedMessagesHandler
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicReference
import json.JsonUtils
import app.ui.callback.ChannelItemListener
import logging.Logger as SdkLogger
import logging.Logger as UiLogger
import manager.ErrorDelivery
import manager.ThreadedMessagesDelivery
import menu.MenuListItem
import app.message2.BaseMessage
import message.FailureDelivery
import message.MessageParser
import message.MultiFileMessage
import message.SendingStatus
import persistence.JsonReaderAdapter
import poll.PollUpdateEvent
import app.result.ChannelResult as Response
import results.LeaveResultCallback
import app.store.CacheStore
import app.store.Clearable
import app.store.EventStore
import sync.SyncGuard
import viewmodel.LeaveChannelHandler
import viewmodel.PushOptionHandler

/**
 * The branches of MultiActionTask that serve the chat UI kit, threaded-message replies and the
 * datatransport critical section, whose classes this project does not have; kept out of the
 * build until they exist.
 *
 * One class serves several callback interfaces. Where an interface has more than one branch,
 * `kind` selects it. `input` and `param` are cast to whatever that branch expects, so a mismatched
 * pair fails with ClassCastException only when the callback runs.
 */
class UiKitMultiActionTask(val kind: Int, val input: Any?, val param: Any?):
    ChannelItemListener, ResultCallback<JsonObject>, SyncGuard.CriticalSection {

    override fun execute(): Any? {
        (input as JsonReaderAdapter).writer.writeAll(param as Iterable<*>)
        return null
    }

    override fun onMenuAction(view: View, position: Int, item: Any?) {
        when (kind) {
            2 -> {
                val viewHolder = input as BaseMessage
                val binding = param as OtherMultipleFilesMessageView
                val size = item as FileListAdapter.FileItem
                // Only a successfully sent message opens the photo viewer. The tapped `position`
                // is passed on unchanged with the message.
                if (viewHolder.sendingStatus() === SendingStatus.SUCCEEDED) {
                    val intent = PhotoViewActivity.s(
                        binding.context,
                        ChannelType.GROUP,
                        viewHolder as MultiFileMessage,
                        position
                    )
                    binding.context.startActivity(intent)
                } else {
                    // Unsent messages let the content view handle the click (e.g. resend menu).
                    binding.binding.messageContent.performClick()
                }
            }
            else -> {
                val fragment = input as ChannelListFragment
                val channel = param as GroupChannel

                val menuKey = (item as MenuListItem).key
                // Menu keys are string resource ids. A key matching neither leave nor the push
                // entries does nothing.
                if (menuKey == R.string.sb_text_channel_list_leave) {
                    UiLogger.info("leave channel")
                    channel.leave(LeaveChannelHandler(LeaveResultCallback(4, fragment), 0))
                } else if (menuKey == R.string.sb_text_channel_list_push_on || menuKey == R.string.sb_text_channel_list_push_off) {
                    UiLogger.info("change push notifications")
                    // `isPushEnabled` describes the state after the toggle. OFF becomes ALL, and
                    // any other option becomes OFF, so ALL turns into OFF.
                    val isPushEnabled = channel.pushTriggerOption == GroupChannel.PushTriggerOption.OFF
                    channel.setPushTriggerOption(
                        if (isPushEnabled) GroupChannel.PushTriggerOption.ALL else GroupChannel.PushTriggerOption.OFF,
                        PushOptionHandler(PushToggleCallback(fragment, isPushEnabled), isPushEnabled)
                    )
                }
            }
        }
    }

    override fun onResult(result: Response<JsonObject>) {
        val messageViewModel = input as BaseMessage
        val messageList = param as ThreadedMessagesHandler

        val channel = messageViewModel.channelUrl
        when (result) {
            is Response.Success -> {
                val messagesJson = JsonUtils.getObjectList(result.value, "messages")
                try {
                    // The first entry is the parent message, the rest are its replies.
                    val parentMessage = MessageParser.parse(
                        messageViewModel.getContext(),
                        messageViewModel.getChannelManager(),
                        messagesJson.first(),
                        channel,
                        messageViewModel.channelType
                    )
                        ?: throw MalformedDataException("Failed to parse parentMessage. response=${messagesJson.first()}").also {
                            // The parse failure is logged when the exception is created, before it
                            // is thrown.
                            SdkLogger.warn(it.message)
                        }
                    // A reply that fails to parse is dropped. An unparsable parent aborts the
                    // whole result instead.
                    val replies = messagesJson.subList(1, messagesJson.size).mapNotNull { replyJson ->
                        MessageParser.parse(
                            messageViewModel.getContext(),
                            messageViewModel.getChannelManager(),
                            replyJson,
                            channel,
                            messageViewModel.channelType
                        )
                    }
                    runOnAppThread(messageList, ThreadedMessagesDelivery(parentMessage, replies))
                } catch (e: ApiError) {
                    runOnAppThread(messageList, ErrorDelivery(2, e))
                }
            }
            is Response.Failure -> {
                // A failed response is delivered as FailureDelivery. An ApiError raised while
                // parsing is delivered as ErrorDelivery.
                runOnAppThread(messageList, FailureDelivery(0, result))
            }
        }
    }
}
