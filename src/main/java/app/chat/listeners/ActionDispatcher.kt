/*
 * A multi-purpose callback that, like ActionCallbackHandler, pairs a kind code with a target and
 * casts target to whatever each callback needs. The image-available, activity-result, text-change,
 * item-click and completer callbacks branch on kind. The rest ignore kind and forward to target or
 * to a listener it holds. Its work includes failing pending image captures, handling picked or
 * captured media for photo and channel-image fragments, toggling an input action, and opening a
 * camera for a configure-and-close pass. Most forwarding methods drop the event when the listener
 * they look up is null.
 */
package app.chat.listeners

import adapters.FileListAdapter
import adapters.MessageAdapter
import android.hardware.camera2.CameraDevice
import android.location.Location
import android.view.View
import androidx.camera.core.d_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.i0_2
import camera2.CameraController
import camera2.ConfigAndCloseCallback
import camera2.StateCallbacks
import camera2compat.CameraAccessFailure
import cameracore.CaptureFailure
import cameraimpl.ImageReaderSource
import capture.CaptureError
import capture.ImageCollector
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.sendbird.uikit.internal.ui.messages.MultipleFilesMessageView
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider
import components.MessageInputComponent
import deferred.DeferredValue
import executors.ExecutorSource
import fragments.ChannelImageFragment
import fragments.ChatFragment
import fragments.MediaUriTask
import fragments.PhotoMessageFragment
import futures.ObservableFuture
import handlers.ItemClickHandler
import handlers.MessageEventHandler
import handlers.MessageItemHandler
import handlers.StateChangeHandler
import input.TextInputListener
import java.io.File
import java.util.concurrent.Callable
import jobs.TaskQueue
import messaging.ChatMessage
import messaging.ChatMessageEvent
import modules.ChannelSettingsModule
import results.ResultCallback
import results.ResultData
import sdk.ChatSdk
import status.StatusSource
import tasks.PendingTask
import tasks.SuccessListener
import tasks.TaskContinuation
import utils.FilePaths
import widgets.InputWatcher
import widgets.MessageEventView

class ActionDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : ItemClickHandler<Any?>, TaskContinuation<Any?, Any?>,
    ImageReaderSource.ImageAvailableListener, StateChangeHandler, SuccessListener<Any?>, CallbackToFutureAdapter.Resolver<Any?>,
    TextInputListener, MessageItemHandler, MessageEventHandler, ResultCallback<Any?> {

    override fun onImageAvailable(reader: ImageReaderSource) {
        when (kind) {
            2 -> {
                val proxy = target as d_2
                synchronized(proxy.a) { proxy.c++ }
                proxy.j(reader)
            }

            else -> {
                val collector = target as ImageCollector
                // Both a null image and an IllegalStateException from acquireLatestImage are
                // reported as a failure of the pending capture, with the exception kept as the
                // cause in the second case. If no capture is pending the failure is dropped, and
                // other exceptions propagate.
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) collector.onImageReady(image)
                    else {
                        val pending = collector.pendingCapture
                        if (pending != null) {
                            val failure = CaptureFailure("Failed to acquire latest image", null)
                            collector.onCaptureFailed(CaptureError(pending.requestId, failure))
                        }
                    }
                } catch (e: IllegalStateException) {
                    val pending = collector.pendingCapture
                    if (pending != null) {
                        val failure = CaptureFailure("Failed to acquire latest image", e)
                        collector.onCaptureFailed(CaptureError(pending.requestId, failure))
                    }
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // target must be the location provider; the successful result is cast to Location and
        // handed to its onLocationResult.
        GpsExecutionGooglePlayServicesProvider.onLocationResult(target as GpsExecutionGooglePlayServicesProvider, result as Location)
    }

    override fun then(task: PendingTask<Any?>): Any? = CrashlyticsWorker.b(target as Callable<*>, task)

    override fun onResult(result: Any?) {
        when (kind) {
            11 -> {
                val fragment = target as PhotoMessageFragment
                val activityResult = result as ResultData
                // Auto background detection is restored before the result code is checked, so it
                // is back on even when the result is not accepted.
                ChatSdk.setAutoBackgroundDetection(true)
                // Only resultCode -1 proceeds. The URI comes from the one already stored on the
                // fragment, not from the result intent, and the task is queued only while the
                // fragment is alive.
                if (activityResult.resultCode == -1) {
                    val uri = fragment.mediaUri
                    if (uri != null && fragment.isFragmentAlive()) {
                        TaskQueue.addTask(MediaUriTask(fragment, uri))
                    }
                }
            }

            else -> {
                val fragment = target as ChannelImageFragment
                val activityResult = result as ResultData
                // Re-enabled whatever the result code, undoing the disable that
                // ActionCallbackHandler performs before launching the picker.
                ChatSdk.setAutoBackgroundDetection(true)
                val intent = activityResult.data
                if (activityResult.resultCode == -1 && intent != null) {
                    // mediaUri is overwritten whenever an accepted result carries an intent, even
                    // if the fragment is no longer alive; the file and image updates happen only
                    // while it is alive.
                    fragment.mediaUri = intent.data
                    if (fragment.mediaUri != null && fragment.isFragmentAlive()) {
                        val context = fragment.requireContext()
                        val uri = fragment.mediaUri
                        // mediaFile becomes non-null here, which makes UserMessageClickDispatcher
                        // include the remove-photo item the next time its dialog opens.
                        fragment.mediaFile = File(FilePaths.fromUri(context, uri))
                        val updatedUri = fragment.mediaUri
                        (fragment.module as ChannelSettingsModule).imageComponent.updateImage(updatedUri)
                    }
                }
            }
        }
    }

    /**
     * The view and string are ignored; only the message and the position reach
     * handleMessageAction.
     */
    override fun onMessageItem(i: Int, view: View, str: String, message: ChatMessage) {
        (target as ChatFragment).handleMessageAction(message, i)
    }

    override fun onInputTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        // Outside kind 9, the input action is enabled exactly when the text is non-empty: ""
        // disables it and "a" enables it.
        when (kind) {
            9 -> target as InputWatcher
            else -> (target as MessageInputComponent).setActionEnabled(charSequence.length > 0)
        }
    }

    override fun onItemClick(view: View, i: Int, obj: Any?) {
        when (kind) {
            // Forwards file-item clicks with the same view and position when the field read from
            // the files view is non-null.
            0 -> {
                val filesView = target as MultipleFilesMessageView
                val item = obj as FileListAdapter.FileItem
                val listener = filesView.i
                if (listener != null) listener.onItemClick(view, i, item)
            }

            else -> {
                // Forwards the clicked string key to the adapter's eventListener, or drops it if
                // none is set.
                val adapter = target as MessageAdapter
                val key = obj as String
                val eventListener = adapter.eventListener
                if (eventListener != null) eventListener.onItemClick(view, i, key)
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            7 -> {
                // The completer is handed to a listener registered on target's future through
                // ExecutorSource.direct(). The returned string, which embeds the future's
                // toString, becomes the new future's debug tag.
                val future = target as ObservableFuture<*>
                future.addListener(i0_2(6, completer), ExecutorSource.direct())
                return "transformVoidFuture [$future]"
            }

            14 -> {
                // The completer is stored on the backing object, and the hash code in the tag
                // links the future to that object in logs.
                val backing = target as DeferredValue.Backing
                backing.completer = completer
                return "SettableFuture hashCode: " + backing.hashCode()
            }

            else -> {
                val controller = target as CameraController
                // If opening succeeds, completion is left to the ConfigAndCloseCallback that holds
                // the completer. A CameraAccessFailure or RuntimeException while building the
                // session or opening the camera is logged and fails the completer instead.
                try {
                    // The callback list copies the active session's device callbacks, then adds
                    // the session repository's camera callback and the ConfigAndCloseCallback; all
                    // of them are combined into the single callback given to openCamera.
                    val sessionSettings = controller.useCaseState.activeSessionBuilder().build()
                    val callbacks = ArrayList<CameraDevice.StateCallback>(sessionSettings.deviceStateCallbacks)
                    callbacks.add(controller.sessionRepository.cameraStateCallback)
                    callbacks.add(ConfigAndCloseCallback(controller, completer))
                    val cameraManager = controller.cameraManager
                    val cameraId = controller.cameraInfo.cameraId
                    val executor = controller.executor
                    val callback: CameraDevice.StateCallback = StateCallbacks.combine(callbacks)
                    cameraManager.impl.openCamera(cameraId, executor, callback)
                } catch (e: CameraAccessFailure) {
                    controller.debugLog("Unable to open camera for configAndClose: " + e.message, e)
                    completer.setException(e)
                } catch (e: RuntimeException) {
                    controller.debugLog("Unable to open camera for configAndClose: " + e.message, e)
                    completer.setException(e)
                }
                return "configAndCloseTask"
            }
        }
    }

    override fun onStateChanged(before: StatusSource.Status, after: StatusSource.Status?) {
        // target may be null, in which case the state change is ignored; otherwise before and
        // after are forwarded unchanged.
        val handler = target as StateChangeHandler?
        if (handler != null) handler.onStateChanged(before, after)
    }

    override fun onMessageEvent(message: ChatMessage, event: ChatMessageEvent) {
        // Dropped when the view's eventListener is null.
        val eventListener = (target as MessageEventView).eventListener
        if (eventListener != null) eventListener.onMessageEvent(message, event)
    }
}
