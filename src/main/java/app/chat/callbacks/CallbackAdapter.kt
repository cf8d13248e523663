/*
 * Routes several callback interfaces through one object: each interface method casts
 * wrappedFunction to the one class it expects and hands the event to it. Only onItemClick also
 * looks at type, choosing between a suggested-replies view, a dismissable action and a channel
 * message panel. The apply method chains a capture wait: a true input registers a result listener
 * with the task's capture control and returns a future limited by the task's timeout, while any
 * other input returns an already finished future. Every method casts wrappedFunction, so a wrong
 * object throws ClassCastException on the first call.
 */
package app.chat.callbacks

import android.view.View
import api.ResultCallback
import activityresult.ResultData
import androidx.concurrent.futures.CallbackToFutureAdapter
import async.FailureCallback
import camera.TaskRunnable
import capture.CapturePipeline
import channel.ChannelKind
import app.chat.ChatManager
import com.google.android.gms.internal.measurement.MessageChecks
import com.google.android.gms.internal.measurement.j8_2
import com.google.common.util.concurrent.ListenableFuture
import com.sendbird.uikit.activities.PhotoViewActivity
import com.sendbird.uikit.internal.ui.messages.SuggestedRepliesView
import com.cyvavik.umovandroid.action.ActionMessage
import com.cyvavik.umovandroid.action.ActionSendMediasNow
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider
import components.InputComponent
import app.store.Clearable
import app.store.EventStore
import app.callbacks.BaseDataSource
import files.FilePaths
import fragments.ChannelMessagePanel
import fragments.DismissableAction
import fragments.FileOpenCallback
import fragments.MediaPickerFragment
import futures.AsyncTransform
import futures.CompletedFutures
import futures.TimeoutResolver
import input.TextInputHandler
import app.ui.callback.ChannelItemListener
import listener.TextChangedListener
import media.MediaTypeHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.SendStatus
import app.message2.UserMessage
import tasks.FailureListener
import utils.FileOpener
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Adapter for unifying all the callback or lambda invocations that are being used.
 *
 * @property type Selects the behaviour of [onItemClick]
 * @property wrappedFunction Object the selected callback acts on
 */
class CallbackAdapter(
    val type: Int,
    val wrappedFunction: Any
) : CallbackToFutureAdapter.Resolver<Void>,
    BaseDataSource.DbJob<Clearable, Any>,
    ChannelItemListener,
    FailureListener,
    TextChangedListener,
    ResultCallback<ResultData>,
    FailureCallback,
    ActionMessage.ActionMessageCallback,
    AsyncTransform {
    /**
     * Hands the completer to k of the wrapped e_2; the future built by CallbackToFutureAdapter
     * stays pending until that completer is used, and the returned string only serves as the
     * future's debug label.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void>): Any {
        (wrappedFunction as androidx.camera.view.e_2).k.set(completer)
        return "textureViewImpl_waitForNextFrame"
    }

    /**
     * The message is looked up by its requestId and also passed as a one-element list; database
     * must be an EventStore or the cast throws.
     */
    override fun executeQuery(database: Clearable): Any {
        val message = wrappedFunction as BaseMessage
        return (database as EventStore).checkExists(message.requestId, listOf(message))
    }

    /**
     * Type 2 and type 5 pick fixed handlers; every other type value treats wrappedFunction as a
     * ChannelMessagePanel and clickedItem as a BaseMessage.
     */
    override fun onItemClick(view: View?, position: Int, clickedItem: Any?) {
        when (type) {
            2 -> {
                val suggestedRepliesView = wrappedFunction as SuggestedRepliesView
                val reply = clickedItem as String
                // The click is forwarded only while i is set; with i null it is dropped.
                suggestedRepliesView.i?.onItemClick(view, position, reply)
            }

            5 -> {
                val dismissableAction = wrappedFunction as DismissableAction
                dismissableAction.onMessageClicked(clickedItem as BaseMessage)
            }

            else -> {
                val channelMessagePanel = wrappedFunction as ChannelMessagePanel
                val message = clickedItem as BaseMessage

                // A succeeded message opens its content, and a message for which MessageChecks.isMine holds goes
                // to handleUnsentMessage. Any other status does nothing.
                when {
                    message.sendingStatus() == SendStatus.SUCCEEDED -> {
                        // Branches on the position of the message's media type.
                        when (androidx.datastore.preferences.protobuf.t_2.a(MediaTypeHandler.getMediaType(message))) {
                            // Positions 2, 3, 6 and 7 open through FileOpener with the panel as
                            // callback owner; a position not listed in either branch matches
                            // nothing, so that succeeded message is ignored.
                            2, 3, 6, 7 -> {
                                val fileMessage = message as FileMessage
                                FileOpener.open(
                                    channelMessagePanel.requireContext(),
                                    fileMessage,
                                    FileOpenCallback(channelMessagePanel, fileMessage)
                                )
                            }

                            4, 5 -> {
                                // Positions 4 and 5 open in the photo viewer, always built with
                                // ChannelKind.OPEN.
                                val intent = PhotoViewActivity.r(
                                    channelMessagePanel.requireContext(),
                                    ChannelKind.OPEN,
                                    message as FileMessage
                                )
                                channelMessagePanel.startActivity(intent)
                            }
                        }
                    }

                    // Checked only after the SUCCEEDED test fails, so a succeeded message of one's
                    // own never reaches handleUnsentMessage.
                    MessageChecks.isMine(message) -> {
                        // Other message subclasses reach no handler even when MessageChecks.isMine holds.
                        if (message is UserMessage || message is FileMessage) {
                            channelMessagePanel.handleUnsentMessage(message)
                        }
                    }
                }
            }
        }
    }

    override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        (wrappedFunction as TextInputHandler).javaClass
    }

    /**
     * Foreground state is set on every result, cancelled ones included; only resultCode -1
     * (Activity.RESULT_OK) with a stored cameraUri and canHandleResult true goes further.
     */
    override fun onResult(activityResult: ResultData?) {
        val lambdaWrapper = wrappedFunction as MediaPickerFragment
        val result = activityResult as ResultData
        ChatManager.setForegroundState(true)
        if (result.resultCode == -1) {
            lambdaWrapper.cameraUri?.let { imageUri ->
                if (lambdaWrapper.canHandleResult()) {
                    val context = lambdaWrapper.requireContext()
                    // mediaFile is updated from the resolved path before onMediaCaptured is called
                    // with the same uri.
                    lambdaWrapper.mediaFile = File(FilePaths.getPath(context, imageUri))
                    (lambdaWrapper.inputComponent as InputComponent).mediaHandler.onMediaCaptured(imageUri)
                }
            }
        }
    }

    /**
     * Passes both the provider instance and the exception to the static onLoadFailed.
     */
    override fun onFailure(exception: Exception) {
        val lambdaWrapper = wrappedFunction as GpsExecutionGooglePlayServicesProvider
        GpsExecutionGooglePlayServicesProvider.onLoadFailed(lambdaWrapper, exception)
    }

    /**
     * Passes both the action instance and the flag to the static handleMediaSyncDone.
     */
    override fun onMessageDismissed(result: Boolean) {
        val lambdaWrapper = wrappedFunction as ActionSendMediasNow
        ActionSendMediasNow.handleMediaSyncDone(lambdaWrapper, result)
    }

    /**
     * Only input true starts the wait; false or null returns CompletedFutures.Done.EMPTY at once.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        val lambdaWrapper = wrappedFunction as CapturePipeline.CaptureTask
        val flag = input as Boolean?
        if (flag == true) {
            val currentTime = lambdaWrapper.timeoutNanos
            val future = j8_2()
            val squashFuture = CapturePipeline.ResultListener(future)
            val captureControl = lambdaWrapper.captureControl
            val scheduler = lambdaWrapper.scheduler
            // For example, 2,000,000,000 ns becomes 2000 ms; any part below one millisecond is
            // truncated.
            val timeInMillis = TimeUnit.NANOSECONDS.toMillis(currentTime)
            captureControl.addResultListener(squashFuture)
            val runnable = TaskRunnable(
                1,
                captureControl,
                squashFuture
            )
            // TaskRunnable with code 1 runs on the capture control's executor once
            // squashFuture.future completes, whatever its outcome.
            squashFuture.future.addListener(runnable, captureControl.executor)
            // Callers get a new future built from TimeoutResolver with the listener's future, the
            // scheduler and the millisecond limit, not squashFuture.future itself.
            return CallbackToFutureAdapter.getFuture(
                TimeoutResolver(
                    squashFuture.future,
                    scheduler,
                    timeInMillis
                )
            )
        } else {
            return CompletedFutures.Done.EMPTY
        }
    }
}
