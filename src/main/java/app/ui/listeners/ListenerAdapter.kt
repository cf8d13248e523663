/*
 * Routes many unrelated UI and framework callbacks to one object. Each callback casts `target` to
 * the one type it needs and forwards the call there. So an instance built around one target can
 * serve only the callbacks that match it, and any other callback fails at its cast. `kind` matters
 * only in onItemClick, where 6 and 7 pick the member-list fragments and every other value picks
 * the channel fragment's attachment menu.
 */
package app.ui.listeners

import actions.ResultAction
import adapters.ActionListAdapter
import android.animation.Animator
import android.content.Intent
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import callbacks.CallbackAdapter
import chat.ChatClient
import clicks.ActionClickListener
import com.google.android.material.animation.AnimatableView
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask3CheckMandatoryGpsRetry
import com.cyvavik.umovandroid.action.ActionMessage
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields
import config.Configurator
import dialogs.DialogListItem
import effects.SuccessEffect
import errors.ChatException
import events.EventAdapter
import events.EventSource
import fields.FieldEvent
import fragments.BannedMemberListFragment
import fragments.ChannelFragment
import fragments.ChannelSettingsFragment
import fragments.MemberListFragment
import handlers.HandlerAdapter
import http.ValuesBuilder
import http.ValuesBuilderImpl
import interfaces.CompletionHandler
import interfaces.ItemClickListener
import interfaces.ItemEventListener
import loading.WaitingDialog
import logging.Logger
import members.MemberItem
import models.ViewAction
import modules.ChannelModule
import modules.ChannelSettingsModule
import outcomes.Outcome
import payloads.EventData
import results.ResultListener
import screens.ResultScreen
import ui.UiActions
import utils.DialogUtils
import utils.IntentUtils
import utils.PermissionUtils
import views.ItemEventView
import workers.WorkAdapter

import java.util.LinkedHashMap

/**
 * `target` is never null-checked, so a null or mismatched target throws ClassCastException or
 * NullPointerException at the first cast. `kind` is read nowhere except onItemClick.
 */
class ListenerAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    CallbackToFutureAdapter.Resolver<Any?>,
    EventSource.Listener,
    AnimatableView.Listener,
    ActionClickListener,
    ItemEventListener,
    ItemClickListener,
    CompletionHandler,
    Configurator,
    ResultListener,
    ActionMessage.ActionMessageCallback {

    override fun onItemEvent(eventType: Int, view: View?, key: String?, event: EventData?) {
        // The view's own listener may be unset; in that case the event is dropped without any
        // effect.
        val listener = (target as ItemEventView).itemEventListener
        if (listener != null) {
            listener.onItemEvent(eventType, view, key, event)
        }
    }

    override fun onActionClick(view: View?, action: ViewAction?) {
        // As with item events, a click is forwarded only when the adapter has an action listener.
        val listener = (target as ActionListAdapter).actionListener
        if (listener != null) {
            listener.onActionClick(view, action)
        }
    }

    override fun onEvent(data: Any?) {
        // Both casts must hold: the target must be ActivityFields and the event payload must be a
        // FieldEvent.
        ActivityFields.handleFieldEvent(target as ActivityFields, data as FieldEvent)
    }

    override fun configure(builder: ValuesBuilder): Any? {
        // Every key must be a String and every value a List<String>, or the casts throw partway
        // through. Entries are appended in the map's insertion order, so {"a": ["1","2"]} becomes
        // appendAll("a", ["1","2"]). Unit is returned whatever the map holds, including when it is
        // empty.
        val entries = target as LinkedHashMap<*, *>
        val valuesBuilder = builder as ValuesBuilderImpl
        for ((key, value) in entries) {
            @Suppress("UNCHECKED_CAST")
            valuesBuilder.appendAll(key as String, value as List<String>)
        }
        return Unit
    }

    override fun onItemClick(view: View?, position: Int, data: Any?) {
        when (kind) {
            6 -> {
                val fragment = target as BannedMemberListFragment
                val item = data as MemberItem
                // A detached fragment has no context, and then the click shows nothing.
                if (fragment.context != null) {
                    val items = arrayOf(DialogListItem(R.string.sb_text_unban_member))
                    // The dialog offers a single unban option, and its selection goes to an
                    // EventAdapter of kind 3 that carries both the fragment and the clicked
                    // member.
                    DialogUtils.showListDialog(fragment.context, item.member.name, items, EventAdapter(3, fragment, item))
                }
            }
            7 -> (target as MemberListFragment).onMemberClicked(data as MemberItem)
            else -> {
                val fragment = target as ChannelFragment
                val key = (data as DialogListItem).key
                // Camera, video and file picking turn off automatic background detection before
                // leaving for permissions or a picker. Choosing the gallery leaves it unchanged.
                try {
                    if (key == R.string.sb_text_channel_input_camera) {
                        ChatClient.setAutoBackgroundDetection(false)
                        // Camera and video share the camera permission set but get different
                        // continuation adapters (kinds 5 and 7), so what runs after the grant
                        // differs.
                        fragment.checkPermissions(PermissionUtils.cameraPermissions, WorkAdapter(5, fragment))
                    } else if (key == R.string.sb_text_channel_input_take_video) {
                        ChatClient.setAutoBackgroundDetection(false)
                        fragment.checkPermissions(PermissionUtils.cameraPermissions, HandlerAdapter(7, fragment))
                    } else if (key == R.string.sb_text_channel_input_gallery) {
                        fragment.openGallery()
                    } else {
                        ChatClient.setAutoBackgroundDetection(false)
                        val permissions = PermissionUtils.filePermissions
                        // An empty file permission set skips the permission step and launches the
                        // picker intent at once.
                        if (permissions.isNotEmpty()) {
                            fragment.checkPermissions(permissions, CallbackAdapter(9, fragment))
                        } else {
                            val intent: Intent = IntentUtils.createFilePickerIntent()
                            fragment.pickerLauncher.launch(intent)
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception from these steps is logged, then mapped by the same key to a
                    // toast; camera and video share one error message.
                    Logger.error(ex)
                    if (key == R.string.sb_text_channel_input_camera) {
                        (fragment.module as ChannelModule).params.enabled
                        fragment.showToast(R.string.sb_text_error_open_camera)
                    } else if (key == R.string.sb_text_channel_input_take_video) {
                        (fragment.module as ChannelModule).params.enabled
                        fragment.showToast(R.string.sb_text_error_open_camera)
                    } else if (key == R.string.sb_text_channel_input_gallery) {
                        (fragment.module as ChannelModule).params.enabled
                        fragment.showToast(R.string.sb_text_error_open_gallery)
                    } else {
                        (fragment.module as ChannelModule).params.enabled
                        fragment.showToast(R.string.sb_text_error_open_file)
                    }
                }
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // The completer is stored on the listener so it can settle the future later. The returned
        // string is the debug label for that future.
        val listener = target as RequestTracker.RequestCompleteListener
        listener.completer = completer
        return "RequestCompleteListener[" + listener + "]"
    }

    override fun onResult(result: Outcome?) {
        val screen = target as ResultScreen
        // A success runs the shared success effect and returns early. An error is wrapped in a
        // ResultAction of kind 5, and a null or any other outcome does nothing.
        if (result is Outcome.Success) {
            UiActions.run(screen, SuccessEffect.INSTANCE)
            return
        }
        if (result is Outcome.Error) {
            UiActions.run(screen, ResultAction(5, result))
        }
    }

    override fun onComplete(error: ChatException?) {
        val fragment = target as ChannelSettingsFragment
        fragment.module as ChannelSettingsModule
        // The waiting dialog is dismissed on both paths; only a non-null error adds the
        // leave-channel toast.
        WaitingDialog.dismiss()
        if (error != null) {
            fragment.showToast(R.string.sb_text_error_leave_channel)
        }
    }

    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    override fun onMessageDismissed(isTimeout: Boolean) {
        // The dismissal is forwarded along with whether it happened through a timeout.
        ActionFinalizeActivityTask3CheckMandatoryGpsRetry.handleMessageDismissed(
            target as ActionFinalizeActivityTask3CheckMandatoryGpsRetry,
            isTimeout
        )
    }
}
