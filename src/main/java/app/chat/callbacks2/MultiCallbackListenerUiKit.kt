package app.chat.callbacks2

import maps.internal.ValueHelper
import android.net.Uri
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.preferences.protobuf.t_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.SurfaceCaptureTask
import app.callbacks.ChannelTaskHandler
import com.google.android.gms.internal.measurement.MessageChecks
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.sendbird.uikit.internal.ui.widgets.PagerRecyclerView
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionMessage
import com.cyvavik.umovandroid.action.ActionShowFields
import com.cyvavik.umovandroid.androidservice.DispatchRunnable
import app.buffer.b_2
import app.buffer.j_2
import java.util.Arrays
import java.util.concurrent.Callable
import w.z_2
import app.ui.callback.ChannelAdapterListener
import app.ui.callback.ChannelSelectionListener
import app.ui.callback.ChannelItemListener
import app.ui.callback.ChannelScrollListener
import app.ui.dialog.DialogHelper
import app.logging.AppLogger
import logging.Logger
import app.message2.BaseMessage
import app.message2.SendStatus
import app.changelogs.ChannelSyncHandler
import app.collections.ChannelCollectionViewModel
import app.ui.input.ChannelAnchorDialog.ChannelAnchorAction
import app.ui.input.ChatFragmentBinding
import app.ui.input.MessageListModule
import app.sync.BaseSync
import app.sync.MessageChangeLogsResult
import app.result.Callback
import app.action.FileSelectionTask
import app.action.ActionItem
import app.handlers.MessageMenuHandler
import task.TaskRunner
import app.util.PickerState
import app.ui.dialog.BaseChatFragment
import app.ui.dialog.ChannelSelectionHolder
import app.ui.dialog.ChatFragment
import app.ui.dialog.OperatorListFragment
import app.ui.dialog.OpenChannelOperatorListFragment
import app.ui.dialog.MessageActionPopup
import app.ui.dialog.MessageActionPopupHolder
import app.ui.dialog.MessageActionDismissHandler
import app.ui.dialog.ChannelMessagePanel
import member.User

/**
 * The chat UI kit kinds of MultiCallbackListener (only kind 3 is created, in task/TaskCallableImpl,
 * and stays there); kept verbatim, referenced by nothing, so outside the build until the UI kit
 * classes exist.
 *
 * Each override casts target to the one class it needs. An instance works only through the
 * interface matching its target, and onItemClick also branches on type.
 */
class MultiCallbackListenerUiKit(
    val type: Int,
    val target: Any?
) : b_2<Any?, Any?>,
    ObjectConstructor<Any?>,
    BaseSync.SyncCallback,
    ChannelAdapterListener,
    Callback,
    ChannelSelectionListener,
    ChannelScrollListener,
    SwipeRefreshLayout.OnRefreshListener,
    ChannelItemListener,
    ActionMessage.ActionMessageCallback,
    CallbackToFutureAdapter.Resolver<Any?>
{
    override fun construct(): Any? =
        ConstructorConstructor.o(target as String)

    /**
     * The picker is marked finished before any check, even when the list is empty or over the
     * limit. Every element must be a Uri.
     */
    override fun onResult(o: Any?) {
        (target as BaseChatFragment).run {
            val list = o as List<*>
            val ctx = context
            PickerState.setFinished(true)

            if (list.isNotEmpty()) {
                // Over the limit, an error is shown and none of the files are sent.
                if (list.size > BaseChatFragment.maxFileCount()) {
                    showError(getString(R.string.sb_text_error_multiple_files_count_limit, BaseChatFragment.maxFileCount()))
                } else {
                    if (list.size == 1) {
                        sendFile(list[0] as Uri)
                    } else {
                        // Several files are handed to TaskRunner only while a context exists. With
                        // no context they are dropped without a message.
                        if (ctx != null) {
                            val returnCallback = ChannelSelectionHolder(this)
                            TaskRunner.execute(FileSelectionTask(list as MutableList<Uri>, ctx, returnCallback))
                        }
                    }
                }
            }
        }
    }

    /**
     * The completer is stored on target, and the returned string serves as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? =
        (target as z_2.f_2).run {
            a = completer
            "waitFor3AResult"
        }

    override fun onNext(o: Any?) {
        (target as ChannelSyncHandler).run {
            val result = o as MessageChangeLogsResult
            Logger.debug("Changelogs onNext: $changelogKey, result: $result")

            // An empty token leaves the last stored token in place, so the next fetch resumes from
            // the last nonempty one.
            if (result.token.length > 0) {
                lastToken.set(result.token)
            }
        }
    }

    /**
     * This always reports the click as unhandled.
     */
    override fun onClick(v: View): Boolean {
        return false
    }

    override fun onRefresh() =
        (target as ChannelMessagePanel).reload()

    override fun onInputModeChanged(oldAction: ChannelAnchorAction?, newAction: ChannelAnchorAction?) {
        (target as MessageActionPopupHolder).run {
            val editMessage = (viewModel as ChannelCollectionViewModel).editingMessage
            val inputComponent = (module as ChatFragmentBinding).quoteReplyMessageInput
            // With no message being edited, the input is left untouched.
            if (editMessage == null) {
                return@run
            }
            // Only EDIT keeps the selected message in the input. Any other action clears it both
            // in the input and here.
            if (newAction == ChannelAnchorAction.EDIT) {
                inputComponent.updateInput(selectedMessage, editMessage, "")
            } else {
                inputComponent.updateInput(null, editMessage, "")
                selectedMessage = null
            }
        }
    }

    override fun onMessageDismissed(isDismissed: Boolean) {
        ActionShowFields.handleMessageDismissed(target as ActionShowFields, isDismissed)
    }

    override fun onItemClick(
        itemView: View,
        position: Int,
        item: Any?
    ) {
        // Type 9 expects an OpenChannelOperatorListFragment, and any other type expects an
        // OperatorListFragment.
        when (type) {
            9 -> {
                (target as OpenChannelOperatorListFragment).run {
                    val user = item as User
                    // The dialog is shown only while a context exists. Otherwise the click does
                    // nothing.
                    if (context != null) {
                        AppLogger.info(">> OpenChannelOperatorListFragment::onActionItemClicked()")
                        val actionItems: Array<ActionItem> = arrayOf(ActionItem(R.string.sb_text_unregister_operator))
                        val returnCallback = SurfaceCaptureTask(this, user)
                        DialogHelper.showItemsDialog(context, user.profile.nickname, actionItems, returnCallback)
                    }
                }
            }

            else -> {
                (target as OperatorListFragment).run {
                    val user = item as User
                    if (context != null) {
                        AppLogger.info(">> OperatorListFragment::onActionItemClicked()")
                        val actionItems: Array<ActionItem> = arrayOf(ActionItem(R.string.sb_text_unregister_operator))
                        val returnCallback = ChannelTaskHandler(5, this, user)
                        DialogHelper.showItemsDialog(context, user.profile.nickname, actionItems, returnCallback)
                    }
                }
            }
        }
    }

    override fun onItemLongClick(
        itemView: View,
        position: Int,
        item: Any?
    ) {
        (target as ChatFragment).run {
            val message = item as BaseMessage
            val status = message.sendingStatus()
            val pending = SendStatus.PENDING
            // Pending messages get no menu at all.
            if (status == pending) {
                return@run
            }

            val list = ArrayList<ActionItem>()
            val currentStatus = message.sendingStatus()
            var recyclerView: PagerRecyclerView? = null
            if (currentStatus != pending) {
                val messageType = ValueHelper.messageType(message)
                val copy = ActionItem(R.string.sb_text_channel_anchor_copy, R.drawable.icon_copy)
                val edit = ActionItem(R.string.sb_text_channel_anchor_edit, R.drawable.icon_edit)
                val save = ActionItem(R.string.sb_text_channel_anchor_save, R.drawable.icon_download)
                val delete = ActionItem(R.string.sb_text_channel_anchor_delete, R.drawable.icon_delete)
                val retry = ActionItem(R.string.sb_text_channel_anchor_retry, 0)
                val deleteFailed = ActionItem(R.string.sb_text_channel_anchor_delete, 0)
                // Index 10 yields only delete. Indexes 0 to 7 map to the sets below, and anything
                // else yields no entries.
                val typeIndex = t_2.a(messageType)
                // Menu entries depend on the message type and on whether sending failed.
                val items: Array<ActionItem>? = if (typeIndex != 10) {
                    when (typeIndex) {
                        0 -> if (currentStatus == SendStatus.SUCCEEDED) {
                            arrayOf(copy, edit, delete)
                        } else if (MessageChecks.f(message)) {
                            arrayOf(retry, deleteFailed)
                        } else {
                            null
                        }
                        1 -> arrayOf(copy)
                        // The same MessageChecks.f check chooses retry and delete over delete and save.
                        2, 4, 6 -> if (MessageChecks.f(message)) {
                            arrayOf(retry, deleteFailed)
                        } else {
                            arrayOf(delete, save)
                        }
                        3, 5, 7 -> arrayOf(save)
                        else -> null
                    }
                } else {
                    arrayOf(delete)
                }
                // A null set leaves the list empty. The empty array is still passed to the dialog
                // or popup below.
                if (items != null) {
                    list.addAll(Arrays.asList(*items))
                }
            }
            val actionItems = list.toTypedArray()
            // When MessageChecks.j holds, a list dialog is used instead of the anchored popup.
            if (MessageChecks.j(message)) {
                if (context != null) {
                    DialogHelper.showListDialog(requireContext(), actionItems, MessageMenuHandler(5, this, message), (module as MessageListModule).params.useOverlay)
                    return@run
                }
            } else if (context != null) {
                val listLayout = (module as MessageListModule).messageList.listLayout
                if (listLayout != null) {
                    recyclerView = listLayout.recyclerView
                }
                // The popup needs the recycler view. Without the list layout or its recycler view,
                // no menu appears and menuShowing is left unchanged.
                if (recyclerView != null) {
                    val menuHandler = MessageMenuHandler(5, this, message)
                    val dismissHandler = MessageActionDismissHandler(this)
                    val useOverlay = (module as MessageListModule).params.useOverlay
                    val popup = MessageActionPopup(itemView, recyclerView, actionItems, useOverlay)
                    popup.itemClickHandler = menuHandler
                    popup.dismissHandler = dismissHandler
                    // Showing is posted to the handler rather than run inline, so it happens after
                    // this callback returns. menuShowing is set before the popup actually appears.
                    MessageActionPopup.mainHandler.post(DispatchRunnable(3, popup))
                    menuShowing.set(true)
                }
            }
        }
    }

    override fun c(task: j_2<Any?>): Any? =
        CrashlyticsWorker.f(target as Callable<*>, task)
}
