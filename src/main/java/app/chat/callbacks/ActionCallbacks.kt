/*
 * Adapts one target object, stored as Any, to many callback interfaces, so a single instance can
 * be passed wherever a listener, database job, constructor or future step is expected. Each
 * override casts target to the type its caller supplies and forwards the call, so a mismatched
 * kind and target fails with ClassCastException only when the callback fires. Where one interface
 * has two callers (apply, onItemClick, onComplete), kind picks the branch: 0, 3 and 7 select the
 * specific cast and any other value falls through to the else branch. The only state is the two
 * constructor fields.
 */
package app.chat.callbacks

import adapter.ChatMessageListAdapter
import adapter.MessageListAdapter
import android.view.View
import app.store.CacheStore
import app.store.Clearable
import camera.CameraHost
import channel.ChatChannel
import chat.TemplatePage
import collections.CollectionSizes
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems
import common.ChannelResult
import concurrent.ResultFuture
import dialog.WaitingDialog
import errors.ApiError
import futures.FutureFunction
import handlers.DbRunner
import app.json.JsonHelper
import listeners.ActionHandler
import listeners.CompletionHandler
import listeners.ItemClickHandler
import listeners.ItemLongClickHandler
import listeners.TextChangeHandler
import message.ChatMessage
import message.ResultEvent
import modules.RegisterOperatorsModule
import network.ResponseHandler
import api.ResultCallback
import screen.ScreenResult
import state.Dispatcher
import state.ObservableValue
import template.TemplateEntry
import ui.BannedMemberListFragment
import ui.CaptureFragment
import ui.OperatorListFragment
import ui.RegisterOperatorsFragment
import ui.UserSelectFragment
import utils.IntentUtils
import app.collections.ChannelViewModel
import widget.ChannelListComponent
import widget.MessageListComponent

// Routes several callback interfaces to one target object; kind selects the branch where one interface serves more than one caller
class ActionCallbacks(@JvmField val kind: Int, @JvmField val target: Any) : FutureFunction, DbRunner.DbJob,
    ObjectConstructor<Any>, ItemClickHandler<Any?>, ResponseHandler, ItemLongClickHandler<Any?>, ActionHandler,
    TextChangeHandler, UserSelectFragment.MemberCountListener, CompletionHandler, ResultCallback {

    /**
     * The input is ignored. With kind 0 the future comes from the target's d.g() chain. Any other
     * kind needs a CameraHost.StateStep, whose host pipeline is submitted with true, and that
     * call's future is returned.
     */
    override fun apply(input: Any?): ResultFuture {
        when (kind) {
            0 -> {
                val observer = target as androidx.camera.view.a_2
                return observer.d.g()
            }
            else -> {
                val step = target as CameraHost.StateStep
                return step.host.pipeline.submit(true)
            }
        }
    }

    /**
     * Builds a new capture intent on every run, so no intent is reused between launches.
     */
    override fun run() {
        val fragment = target as CaptureFragment
        val cameraIntent = IntentUtils.captureIntent()
        fragment.captureLauncher.launch(cameraIntent)
    }

    override fun construct(): Any? {
        return ConstructorConstructor.k(target as String)
    }

    override fun accept(result: Any?) {
        ActivityItems.onScreenResult(target as ActivityItems, result as ScreenResult)
    }

    /**
     * The store parameter is typed Clearable but must actually be a CacheStore, or the cast throws
     * before anything is saved.
     */
    override fun query(store: Clearable): Any? {
        val items = target as ArrayList<*>
        return (store as CacheStore).save(items)
    }

    /**
     * Typing becomes true for any non-empty text and is recomputed on every change, so deleting
     * the last character switches it back to false.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        (target as ChannelViewModel).setTyping(text.length > 0)
    }

    /**
     * Kind 3 forwards to the adapter's click handler and every other kind to the component's
     * handler. In both cases a null handler drops the click silently.
     */
    override fun onItemClick(view: View, position: Int, item: Any?) {
        when (kind) {
            3 -> {
                val adapter: MessageListAdapter = target as ChatMessageListAdapter
                val message = item as ChatMessage
                val handler = adapter.itemClickHandler
                handler?.onItemClick(view, position, message)
            }
            else -> {
                val component = target as MessageListComponent
                val message = item as ChatMessage
                val handler = component.itemClickHandler
                handler?.onItemClick(view, position, message)
            }
        }
    }

    /**
     * Only the list size reaches the header; the joined flag is ignored.
     */
    override fun updateMemberCount(members: List<*>, joined: Boolean) {
        ((target as RegisterOperatorsFragment).module as RegisterOperatorsModule).headerComponent.setSelectedCount(members.size)
    }

    /**
     * A null long-click listener on the component drops the event.
     */
    override fun onItemLongClick(view: View, position: Int, item: Any?) {
        val component = target as ChannelListComponent
        val channel = item as ChatChannel
        val listener = component.longClickListener
        listener?.onLongClick(view, position, channel)
    }

    /**
     * On success, the cursor "next" may be null and "has_more" defaults to false. A missing
     * "templates" array becomes an empty list, so the page still dispatches with no entries. Each
     * element is kept as its raw JSON text. A Failure is dispatched as ResultEvent(result, 1), and
     * any other result type dispatches nothing.
     */
    override fun onResult(result: ChannelResult) {
        val observable = target as ObservableValue
        if (result is ChannelResult.Success) {
            val json = result.value as JsonObject
            val next = JsonHelper.getStringOrNull(json, "next")
            val hasMore = JsonHelper.getBoolean(json, "has_more", false)
            val templates: Iterable<JsonElement> = JsonHelper.getJsonArray(json, "templates", JsonArray())
            // The initial capacity comes from CollectionSizes.sizeOrDefault, with 10 passed as the
            // fallback.
            val list = ArrayList<TemplateEntry>(CollectionSizes.sizeOrDefault(templates, 10))
            for (element in templates) {
                list.add(TemplateEntry(element.toString()))
            }
            Dispatcher.dispatch(observable, TemplatePage(next, list, hasMore))
            return
        }
        if (result is ChannelResult.Failure) {
            Dispatcher.dispatch(observable, ResultEvent(result, 1))
        }
    }

    /**
     * The waiting dialog is dismissed before the error check, so it closes on success as well.
     * Kind 7 reports a failed unban; every other kind reports a failed operator unregistration.
     */
    override fun onComplete(error: ApiError?) {
        when (kind) {
            7 -> {
                val fragment = target as BannedMemberListFragment
                WaitingDialog.dismiss()
                if (error != null) {
                    fragment.showErrorToast(R.string.sb_text_error_unban_member)
                }
            }
            else -> {
                val fragment = target as OperatorListFragment
                WaitingDialog.dismiss()
                if (error != null) {
                    fragment.showErrorToast(R.string.sb_text_error_unregister_operator)
                }
            }
        }
    }
}
