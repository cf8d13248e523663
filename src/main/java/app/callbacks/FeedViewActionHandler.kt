/*
 * Bundles many unrelated callbacks behind one object whose single target slot is cast differently
 * in each method, and kind is read only by onComplete. Network results become CompletionHandler
 * calls, and completions become error toasts or a done signal. UI hooks start a search, open a
 * message input dialog or run a template action. Other methods bridge to a cache store, a camera
 * torch completer, a session event logger and a work scheduler. sendLogView records feed-message
 * impressions with the channel's stats collector, but only while the view model is visible.
 */
package app.callbacks

import android.app.Dialog
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import api.ResultCallback
import camera.CameraControl
import app.channel.ChannelType
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.gson.JsonObject
import com.cyvavik.gorgulho.R
import exception.ApiError
import fragment.BaseMessageListFragment
import fragment.BaseModuleFragment
import fragment.RegisterOperatorFragment
import fragment.SearchBarFragment
import fragment.SearchFragment
import fragment.SendClickListener
import fragment.ThreadFragment
import handlers.CompletionHandler
import interfaces.OnCompleteHandler
import listeners.ActionListener
import listeners.TemplateActionListener
import logging.Logger as SdkLogger
import logging.Logger as UiLogger
import menu.ActionData
import app.message2.BaseMessage
import modules.MessageListModule
import modules.ThreadModule
import app.result.ChannelResult as Response
import scheduling.WorkScheduler
import search.SearchParams
import stats.ImpressionEvent
import app.store.CacheStore
import app.store.Clearable
import sync.SyncGuard
import template.TemplateAction
import transform.EventTransformer
import uiactions.DialogDismissListener
import uiactions.TemplateActionHandler
import uiutils.DialogFactory
import uiutils.ThemeContexts
import viewmodel.FeedNotificationChannelViewModel
import views.MessageInputDialogView

class FeedViewActionHandler(val kind: Int, val target: Any?):
    BaseDataSource.DbJob<Clearable, Any?>, OnCompleteHandler, EventTransformer, ResultCallback<JsonObject>,
    SearchBarFragment.OnSearchListener, ActionListener, TemplateActionListener,
    SyncGuard.CriticalSection, CallbackToFutureAdapter.Resolver<Any?> {

    /**
     * Success completes with null and failure with the error, so the handler tells the outcomes
     * apart by whether the argument is null.
     */
    override fun onResult(result: Response<JsonObject>) {
        val handler = target as CompletionHandler
        when (result) {
            is Response.Success -> handler.complete(null)
            is Response.Failure -> handler.complete(result.error)
        }
    }

    override fun onComplete(exception: ApiError?) {
        when (kind) {
            // kind 6 treats target as a ThreadFragment, and every other kind treats it as a
            // RegisterOperatorFragment.
            6 ->         {
                val viewModel: ThreadFragment = target as ThreadFragment
                val enabled = (viewModel.module as ThreadModule).params.enabled
                // Only a failed delete gives feedback here; success does nothing.
                if (exception != null) viewModel.toastError(R.string.sb_text_error_delete_message)
            }
            else -> {
                val registerOperatorHandler: BaseModuleFragment = target as RegisterOperatorFragment
                // On failure the error is shown and logged and onOperationDone is skipped; only
                // success reaches it.
                if (exception != null) {
                    registerOperatorHandler.toastError(R.string.sb_text_error_register_operator)
                    UiLogger.error(exception)
                } else {
                    registerOperatorHandler.onOperationDone()
                }
            }
        }
    }

    override fun onSearch(keyword: String?) {
        val viewModel = target as SearchFragment
        val params = SearchParams()
        params.keyword = keyword
        viewModel.search(params)
    }

    override fun onAction() {
        val alertListener = target as BaseMessageListFragment
        // Nothing is shown when the fragment has no context, for example after it is detached.
        val context = alertListener.context ?: return

        // The context is wrapped with the module's theme resource and the message-input component
        // attribute before the view is built, so the view resolves its styles from them.
        val themedContext = ThemeContexts.wrap(
            context,
            (alertListener.module as MessageListModule).getParams().getThemeResId(),
            R.attr.sb_component_channel_message_input
        )
        val view = MessageInputDialogView(themedContext)

        alertListener.hideKeyboard()

        val alertDialog: Dialog = DialogFactory.create(themedContext, view)
        // Outside touches do not dismiss the dialog; the send and cancel listeners each receive
        // the dialog instance.
        alertDialog.setCanceledOnTouchOutside(false)
        view.setOnSendButtonClickListener(SendClickListener(alertListener, alertDialog, 0))
        view.setOnCancelButtonClickListener(DialogDismissListener(2, alertDialog))
        alertDialog.show()
    }

    /**
     * target must be the list of entries to save, and the store must be a CacheStore.
     */
    override fun runInContext(store: Clearable): Any? = (store as CacheStore).saveEntries(target as List<*>)

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? =
        (target as CameraControl.TorchTask).control.torchControl.enableTorch(completer, 2).let { "TorchOn" }

    override fun apply(t: Any?): Any? {
        return EventGDTLogger.a(target as EventGDTLogger, t as SessionEvent)
    }

    override fun execute(): Any? {
        return (target as WorkScheduler).runPending()
    }

    override fun onTemplateAction(view: View?, action: TemplateAction?, item: Any?) {
        val handler = target as TemplateActionHandler
        val m = item as BaseMessage
        // The template action is converted to ActionData before it is passed with the message to
        // the handler.
        handler.onAction(view, ActionData.from(action), m)
    }

    fun sendLogView(data: ArrayList<*>?) {
        // The cast checks only the list itself; a non-message element fails later, when the filter
        // reads it as a BaseMessage, and null data fails right here.
        val impressionLogs = data as ArrayList<BaseMessage>
        val viewModel = target as FeedNotificationChannelViewModel
        val isVisible: Boolean = viewModel.isVisible

        UiLogger.debug(">> FeedNotificationChannelViewModel::sendLogView(), size=%s, isVisible=%s", impressionLogs.size, isVisible)

        // Nothing is recorded while the view model is not visible or has no channel.
        if (isVisible) {
            viewModel.channel?.let { channel ->
                var result = false
                // Impressions are only sent in batches of at most 30 messages.
                if (impressionLogs.count() > 30) {
                    SdkLogger.warn("Impression log count is limited to 30")
                } else {
                    val channelManager = channel.channelManager
                    // Only feed-channel messages produce impressions; other messages are skipped
                    // silently.
                    impressionLogs.filter { it.channelType == ChannelType.FEED }
                        .forEach {
                            // Missing notification data gives empty tags and an empty block key;
                            // the message is still recorded.
                            val viewType = it.notificationData()?.tags ?: emptyList<Any>()
                            val blockId = it.notificationData()?.key ?: ""
                            val impression = ImpressionEvent("viewed", blockId, it.channelUrl, viewType, it.messageId, "notification", it.createdAt, it.deadline)

                            channelManager.statsCollectorManager.append(impression)
                        }
                    // result is true even when the filter leaves nothing, for example a batch of 5
                    // messages none of which are feed messages.
                    result = true
                }

                UiLogger.debug("++ sendlogView result=%s", result)
            }
        }

    }
}
