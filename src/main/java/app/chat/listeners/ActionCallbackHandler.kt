/*
 * A single callback object that routes several unrelated interface callbacks using a kind code and
 * a target object given by its creator. Every method casts target to the type it needs. Item
 * clicks relay a tapped user, handle the channel-image dialog choices (kind 4, as created by
 * UserMessageClickDispatcher), or open a member's profile. Outcomes post UI actions to a status
 * component. The remaining methods delegate object construction and future mapping, and run a
 * camera flash step. A target of the wrong type for the method called fails with
 * ClassCastException.
 */
package app.chat.listeners

import actions.CompletionActions
import android.os.BaseBundle
import android.os.Build
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera2.CapturePipeline
import cameracore.CameraLog
import chaining.AsyncTransform
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.sendbird.uikit.internal.ui.messages.MyUserMessageView
import com.cyvavik.gorgulho.R
import components.StatusComponent
import config.UiConfig
import dialogs.DialogItem
import dispatch.UiDispatcher
import events.OutcomeHandler
import fragments.CameraPermissionCallback
import fragments.ChannelImageFragment
import fragments.MemberListFragment
import futures.ObservableFuture
import handlers.ItemClickHandler
import java.lang.reflect.Type
import logging.ChatLog
import modules.ChannelSettingsModule
import modules.MemberListModule
import outcomes.Outcome
import sdk.ChatSdk
import sdk.ResultAction
import transforms.FutureMapper
import uikit.ChatUiKit
import users.ChannelMember
import users.ChatUser
import app.ui.dialog.DialogHelper
import utils.IntentBuilder
import utils.PermissionSets

/**
 * Only onItemClick branches on kind; onOutcome, construct, apply and attachCompleter ignore it and
 * assume target already has their type.
 */
class ActionCallbackHandler(val kind: Int, val target: Any) : ItemClickHandler<Any?>, ObjectConstructor<Any?>, OutcomeHandler,
    CallbackToFutureAdapter.Resolver<Any?>, AsyncTransform<Any?, Any?> {

    /**
     * Success posts CompletionActions.done and returns, and Failure posts a ResultAction carrying
     * the outcome, both through UiDispatcher to the component in target. Any other Outcome subtype
     * is ignored.
     */
    override fun onOutcome(outcome: Outcome) {
        val component = target as StatusComponent
        if (outcome is Outcome.Success) {
            UiDispatcher.post(component, CompletionActions.done)
            return
        }
        if (outcome is Outcome.Failure) {
            UiDispatcher.post(component, ResultAction(2, outcome))
        }
    }

    override fun onItemClick(view: View, i: Int, obj: Any?) {
        when (kind) {
            0 -> {
                // Relays the tapped user with the same view and position to the field read from
                // the message view; when that field is null the tap is dropped.
                val messageView = target as MyUserMessageView
                val user = obj as ChatUser
                val listener = messageView.z
                if (listener != null) listener.onItemClick(view, i, user)
            }

            4 -> {
                val fragment = target as ChannelImageFragment
                val item = obj as DialogItem
                // Any exception while starting the camera, gallery or removal path is logged and
                // shown as the open-camera error, whichever option was chosen.
                try {
                    val key = item.key
                    // Auto background detection is switched off before leaving for the camera or
                    // gallery; ActionDispatcher.onResult switches it back on when a
                    // ChannelImageFragment result arrives.
                    ChatSdk.setAutoBackgroundDetection(false)
                    if (key == R.string.sb_text_channel_settings_change_channel_image_camera) {
                        ChatSdk.setAutoBackgroundDetection(false)
                        fragment.checkPermissions(PermissionSets.camera, CameraPermissionCallback(fragment))
                    } else if (key == R.string.sb_text_channel_settings_change_channel_image_gallery) {
                        ChatSdk.setAutoBackgroundDetection(false)
                        ChatLog.debug("++ build sdk int=%s", Build.VERSION.SDK_INT)
                        val permissions = PermissionSets.gallery
                        // An empty gallery permission set skips the permission check and launches
                        // the pick-image intent directly.
                        if (permissions.isNotEmpty()) {
                            fragment.checkPermissions(permissions, com.google.android.material.carousel.b_2(7, fragment))
                        } else {
                            val intent = IntentBuilder.pickImage()
                            fragment.galleryLauncher.launch(intent)
                        }
                    } else {
                        // Any other key, such as the remove-photo item offered by
                        // UserMessageClickDispatcher, clears the stored file and URI and resets
                        // the component's image to null.
                        fragment.mediaFile = null
                        fragment.mediaUri = null
                        (fragment.module as ChannelSettingsModule).imageComponent.updateImage(null)
                    }
                } catch (e: Exception) {
                    ChatLog.error(e)
                    fragment.showError(R.string.sb_text_error_open_camera)
                }
            }

            else -> {
                val fragment = target as MemberListFragment
                val user: ChatUser = obj as ChannelMember
                val arguments: BaseBundle? = fragment.arguments
                // Profile display is on when the fragment has no arguments; otherwise the
                // KEY_USE_USER_PROFILE argument decides, falling back to
                // UiConfig.common.useUserProfile when it is absent.
                val useProfile = arguments == null || arguments.getBoolean("KEY_USE_USER_PROFILE", UiConfig.common.useUserProfile)
                if (fragment.context != null && ChatUiKit.adapter != null && useProfile) {
                    val userId = user.details.userId
                    val adapter = ChatUiKit.adapter!!
                    // isOtherUser is false only when the member's userId equals the adapter's
                    // userId, and it is passed as is to the profile dialog.
                    val isOtherUser = userId != adapter.userId
                    val context = fragment.context
                    fragment.module as MemberListModule
                    DialogHelper.showUserProfile(context, user, isOtherUser, false)
                }
            }
        }
    }

    /**
     * target must be a java.lang.reflect.Type; the constructed value is whatever the call below
     * returns for it.
     */
    override fun construct(): Any? = ConstructorConstructor.f(target as Type)

    /**
     * Invokes the FutureMapper held in target on the input and casts its result to
     * ObservableFuture; a result of any other type fails with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): ObservableFuture<Any?> = (target as FutureMapper).invoke(input) as ObservableFuture<Any?>

    /**
     * Both paths set the completer to null before returning, so the future is already done when
     * this resolver returns; flash mode 2 is set first only when flashState requires it. The
     * returned string is the debug tag CallbackToFutureAdapter attaches to the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val step = target as CapturePipeline.ScreenFlashStep
        if (!step.flashState.isRequired()) completer.set(null)
        else {
            CameraLog.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: enable torch")
            step.cameraControl.setFlashMode(2)
            completer.set(null)
        }
        return "EnableTorchInternal"
    }
}
