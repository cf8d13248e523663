/*
 * Bridges UI, camera and chat-client callbacks to a single target object, casting it per method
 * just as ActionCallbacks does. Several overrides carry their own logic. onActionClick opens web
 * or custom links, with a fallback for custom links. onSearch builds a message search query that
 * keeps the previous query's settings. removeStaleTypers expires typing indicators and notifies
 * listeners. onQuoteStateChanged rebinds the input panel. kind matters only in accept (5, 9,
 * otherwise ActivityTasks) and onItemClick (2, otherwise the member list); every other method
 * ignores it.
 */
package app.chat.callbacks

import action.ActionPayload
import adapter.ChatMessageListAdapter
import adapter.MessageListAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.view.View
import androidx.camera.view.PreviewView
import camera.CameraHost
import channel.ChatChannel
import chat.ChatManagerRef
import collections.CollectionUtils2
import com.cyvavik.umovandroid.action.ActionMessage
import com.cyvavik.umovandroid.action.ActionValidationsBeforeSelectTask
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks
import common.TypingTimer
import concurrent.ResultFuture
import config.UiConfig
import core.ChannelNotifier
import core.ChatClient
import dialog.WaitingDialog
import errors.ApiError
import feed.FeedListener
import functions.ValueMapper
import futures.FutureFunction
import handlers.OperatorCallbacks
import handlers.SearchCallback
import input.MessageInput
import listeners.ActionItemClickHandler
import listeners.InputModeHandler
import listeners.ItemClickHandler
import listeners.ItemLongClickHandler
import listeners.SearchHandler
import listeners.SelectionCompleteHandler
import listeners.TextChangeHandler
import log.AppLogger
import message.ChatMessage
import modules.ChannelModule
import app.params.MessageSearchQueryParams
import results.ActivityOutcome
import api.ResultCallback
import screen.ScreenResult
import search.MessageSearchQuery
import tasks.DeferredTasks
import text.Strings
import ui.BaseModuleFragment
import ui.CaptureFragment
import ui.ChannelFragment
import ui.MemberListFragment
import ui.MessageSearchFragment
import ui.NotificationChannelFragment
import ui.PickerFragment
import ui.RegisterOperatorsFragment
import user.ChatUser
import app.ui.dialog.DialogUtils
import utils.IntentUtils
import utils.KeyboardUtils
import app.collections.ChannelViewModel
import viewmodel.MessageSearchViewModel
import viewmodel.RegisterOperatorsViewModel
import viewmodel.SearchResultCallback
import viewmodel.UserListViewModel
import widget.InputTextComponent

// Routes several callback interfaces to one target object; kind selects the branch where one interface serves more than one caller
class ChatCallbacks(@JvmField val kind: Int, @JvmField val target: Any) : ValueMapper, ItemLongClickHandler<Any?>,
    ItemClickHandler<Any?>, TypingTimer.Listener, TextChangeHandler, ResultCallback, ActionItemClickHandler,
    SearchHandler, SelectionCompleteHandler, InputModeHandler, ActionMessage.ActionMessageCallback, FutureFunction {

    /**
     * Only the "custom" and "web" action types do anything; any other type is ignored. For "web",
     * a missing handling activity is logged rather than thrown.
     */
    override fun onActionClick(view: View, action: ActionPayload, message: ChatMessage) {
        val fragment = target as NotificationChannelFragment
        val type = action.type
        val data = action.data
        if (type != "custom") {
            if (type == "web") {
                AppLogger.debug(">> ChatNotificationChannelFragment::handleWebAction() action=%s", action)
                val intent = IntentUtils.viewIntent(data)
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.error(e)
                }
            }
        } else {
            AppLogger.debug(">> ChatNotificationChannelFragment::handleCustomAction() action=%s", action)
            try {
                // With empty data nothing is launched. If the parsed URI resolves to no activity
                // and fallbackData is present, the fallback URI replaces it. Otherwise the
                // original intent is still started, and any resulting exception is caught and
                // logged as a warning.
                if (Strings.isNotEmpty(data)) {
                    val uri = Uri.parse(data)
                    AppLogger.debug("++ uri = %s", uri)
                    AppLogger.debug("++ scheme=%s", uri.scheme)
                    var intent = Intent("android.intent.action.VIEW", uri)
                    if (!IntentUtils.canResolve(fragment.requireContext(), intent)) {
                        val fallbackData = action.fallbackData
                        if (fallbackData != null) {
                            intent = Intent("android.intent.action.VIEW", Uri.parse(fallbackData))
                        }
                    }
                    // Assigning flags replaces whatever flags the intent already had instead of
                    // adding to them.
                    intent.flags = 268435456
                    fragment.startActivity(intent)
                }
            } catch (e: Exception) {
                AppLogger.warn(e)
            }
        }
    }

    /**
     * Sets the target to STREAMING whatever the input is, and always returns null.
     */
    override fun map(input: Any?): Any? {
        val observer = target as androidx.camera.view.a_2
        observer.b(PreviewView.StreamState.STREAMING)
        return null
    }

    /**
     * The keyboard is hidden and the waiting dialog shown before the keyword is checked. An empty
     * keyword therefore just dismisses the dialog and leaves the previous query and its results
     * untouched.
     */
    override fun onSearch(keyword: String) {
        val fragment = target as MessageSearchFragment
        AppLogger.debug("++ request search keyword : %s", keyword)
        val view = fragment.view
        if (view != null) {
            KeyboardUtils.hide(view)
        }
        val context: Context? = fragment.context
        if (context != null) {
            WaitingDialog.show(context)
        }
        val viewModel = fragment.viewModel as MessageSearchViewModel
        val callback = SearchCallback(fragment)
        if (Strings.isEmpty(keyword)) {
            WaitingDialog.dismiss()
            return
        }
        // Only the keyword text is trimmed. The stored query below keeps every other setting.
        val trimmed = keyword.trim()
        val previous = viewModel.query
        val limit: Int
        val timestampTo: Long
        val order: MessageSearchQuery.Order
        val timestampFrom: Long
        val reverse: Boolean
        val targetFields: List<String>?
        val customType: String?
        val exactMatch: Boolean
        // A new keyword reuses the previous query's order, range, page size and filters.
        // targetFields is copied so the new query does not share the old query's list.
        if (previous != null) {
            reverse = previous.reverse
            customType = previous.customType
            exactMatch = previous.exactMatch
            limit = previous.limit
            timestampTo = previous.timestampTo
            val fields = previous.targetFields
            targetFields = if (fields != null) CollectionUtils2.copyToList(fields) else null
            order = previous.order
            timestampFrom = previous.timestampFrom
        } else {
            // Default search covers messages from the current member's joinedAt (0 when there is
            // no channel) up to Long.MAX_VALUE, 20 per page, in timestamp order.
            val channel = viewModel.channel
            timestampFrom = if (channel == null) 0L else channel.memberState.joinedAt
            order = MessageSearchQuery.Order.TIMESTAMP
            limit = 20
            timestampTo = Long.MAX_VALUE
            exactMatch = false
            reverse = false
            customType = null
            targetFields = null
        }
        val channelUrl = viewModel.channelUrl
        val chatContext = ChatManagerRef.main(true).context
        val client = ChatManagerRef.main(true).client()
        val params = MessageSearchQueryParams(
            trimmed, false, exactMatch, limit, timestampFrom, timestampTo,
            channelUrl, customType, order, reverse, targetFields
        )
        val query = MessageSearchQuery(chatContext, client, params)
        // The query is stored before loading, and this stored value is what the next search reads
        // back as previous.
        viewModel.query = query
        val results = viewModel.searchResults.current()
        // Clearing the current results first means the first page of the new query replaces the
        // old hits instead of being appended. The list may be null.
        results?.clear()
        query.next(SearchResultCallback(viewModel, callback))
    }

    /**
     * A missing channel is reported through the same OperatorCallbacks handler with ApiError code
     * 0. The fragment's completion path therefore handles both the local failure and the server
     * reply.
     */
    override fun onSelectionComplete(users: List<*>) {
        val fragment: BaseModuleFragment = target as RegisterOperatorsFragment
        AppLogger.info(">> RegisterOperators::onUserSelectComplete()")
        val viewModel: UserListViewModel = fragment.viewModel as RegisterOperatorsViewModel
        val handler = OperatorCallbacks(8, fragment)
        val channel = viewModel.channel
        if (channel == null) {
            handler.onComplete(ApiError("channel instance not exists", 0))
            return
        }
        channel.addOperators(users, handler::onComplete)
    }

    /**
     * Kinds 5 and 9 re-enable background detection before checking the outcome, so detection is
     * restored even when the user cancels. Both skip delivery once the fragment is no longer
     * alive.
     */
    override fun accept(result: Any?) {
        when (kind) {
            5 -> {
                val fragment = target as PickerFragment
                val outcome = result as ActivityOutcome
                ChatManagerRef.setBackgroundDetection(true)
                val data = outcome.data
                // A picked item requires result code -1 and a returned intent that carries a URI.
                if (outcome.resultCode == -1 && data != null) {
                    val uri = data.data
                    if (uri != null && fragment.isFragmentAlive()) {
                        fragment.onMediaPicked(uri)
                    }
                }
            }
            9 -> {
                val fragment = target as CaptureFragment
                val outcome = result as ActivityOutcome
                ChatManagerRef.setBackgroundDetection(true)
                // A capture uses the fragment's stored captureUri rather than the result intent,
                // so only the result code is checked here.
                if (outcome.resultCode == -1) {
                    val uri = fragment.captureUri
                    if (uri != null && fragment.isFragmentAlive()) {
                        fragment.onMediaCaptured(uri)
                    }
                }
            }
            else -> ActivityTasks.onScreenResult(target as ActivityTasks, result as ScreenResult)
        }
    }

    /**
     * A null handler on the component ignores the change.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        val handler = (target as InputTextComponent).textChangeHandler
        handler?.onTextChanged(text, start, before, count)
    }

    /**
     * Kind 2 forwards to the holder's handler without a null check. Any other kind treats the
     * target as a member list.
     */
    override fun onItemClick(view: View, position: Int, item: Any?) {
        when (kind) {
            2 -> {
                val holder = target as FeedListener.ItemHolder
                val user = item as ChatUser
                holder.itemClickHandler.onItemClick(view, position, user)
            }
            else -> {
                val fragment = target as MemberListFragment
                val user = item as ChatUser
                val arguments: BaseBundle? = fragment.arguments
                // The profile is shown when the fragment has no arguments, or when
                // KEY_USE_USER_PROFILE is true. A missing key falls back to
                // UiConfig.common.useUserProfile.
                val useProfile = arguments == null ||
                    arguments.getBoolean("KEY_USE_USER_PROFILE", UiConfig.common.useUserProfile)
                val context = fragment.context
                if (context != null && useProfile) {
                    DialogUtils.showUserProfile(context, user, false, false)
                }
            }
        }
    }

    /**
     * Walks every channel the session holds and skips values that are not ChatChannel. Stale
     * typers are removed while holding the channel's lock.
     */
    override fun removeStaleTypers() {
        val client = target as ChatClient
        val channels = client.session().channelManager.channels.values.filterIsInstance<ChatChannel>()
        for (channel in channels) {
            var changed = false
            synchronized(channel) {
                val now = System.currentTimeMillis()
                // Drops typing indicators older than ten seconds
                for (entry in channel.typingUsers.entries) {
                    val key = entry.key as String
                    // The timestamp is the first value of the pair. For example, with now at 15000
                    // an entry stamped 5000 is exactly 10000 ms old and is removed, while one
                    // stamped 5001 stays.
                    if (now - ((entry.value as util.ValuePair).first as Number).toLong() >= 10000L) {
                        channel.typingUsers.remove(key)
                        changed = true
                    }
                }
            }
            // The broadcast happens after the lock is released and at most once per channel,
            // however many typers were dropped.
            if (changed) {
                client.broadcast(ChannelNotifier(1, channel))
            }
        }
    }

    /**
     * Nothing happens when the view model has no channel, and quotedMessage is then left as it
     * was.
     */
    override fun onQuoteStateChanged(previousState: MessageInput.Mode, newState: MessageInput.Mode) {
        val f = target as ChannelFragment
        val currentChannel = (f.viewModel as ChannelViewModel).channel
        val inputPanel = (f.module as ChannelModule).inputComponent

        if (currentChannel == null) return

        val ordinal = newState.ordinal
        // Enum ordinals 1 and 2 bind the panel to the quoted message. Every other mode binds with
        // no quote and clears quotedMessage afterwards.
        if (ordinal != 1 && ordinal != 2) {
            // When leaving QUOTE_REPLY with no quoted message, the text typed so far is kept.
            // Every other transition rebinds with empty text.
            if (previousState == MessageInput.Mode.QUOTE_REPLY && f.quotedMessage == null) {
                val text = inputPanel.editText()
                val message = if (text != null && !Strings.isEmpty(text.text)) text.text.toString() else ""
                inputPanel.bind(null, currentChannel, message)
            } else {
                inputPanel.bind(null, currentChannel, "")
            }
            f.quotedMessage = null
            return
        }
        inputPanel.bind(f.quotedMessage, currentChannel, "")
    }

    /**
     * A null long-click handler on the adapter drops the event.
     */
    override fun onItemLongClick(view: View, position: Int, item: Any?) {
        val adapter: MessageListAdapter = target as ChatMessageListAdapter
        val message = item as ChatMessage
        val handler = adapter.itemLongClickHandler
        handler?.onItemLongClick(view, position, message)
    }

    override fun onMessageDismissed(flag: Boolean) {
        ActionValidationsBeforeSelectTask.handleMessageDismissed(target as ActionValidationsBeforeSelectTask, flag)
    }

    /**
     * The input is ignored. The step is wrapped in DeferredTasks with kind 7, and the future built
     * from that wrapper is returned.
     */
    override fun apply(input: Any?): ResultFuture {
        val step = target as CameraHost.StateStep
        return androidx.concurrent.futures.c_2.a(DeferredTasks(7, step))
    }
}
