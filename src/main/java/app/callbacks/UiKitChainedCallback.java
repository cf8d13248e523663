package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.search.SearchView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyvavik.gorgulho.R;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.buffer.Releasable;
import app.chat.ApiError;
import app.message2.BaseMessage;
import app.store.Clearable;
import app.store.QueueStore;
import app.ui.callback.ChannelItemListener;
import app.ui.callback.ResultHandler;
import app.ui.fragments.ActionRunnerTrigger;
import app.ui.fragments.ChannelSettingsScreen;
import app.ui.fragments.FileAttachmentFragment;
import app.ui.loading.LoadingIndicator;
import camera.capture.CaptureTracker;
import camera.executors.SerialExecutor;
import camera.futures.FutureTransform;
import camera.futures.TimeoutResolver;
import camera.session.CameraController;
import camera.session.CapturePipeline;
import camera.tasks.CameraRunnable;
import concurrency.ObservableFuture;

// The branches of ChainedCallback that serve CameraX, Firebase Messaging, Material's SearchView and
// the chat UI kit, whose classes this project does not have; kept out of the build until they exist.
// Shared callback; kind selects which of the wrapped targets is served.
public final class UiKitChainedCallback
        implements OnApplyWindowInsetsListener, Releasable, androidx.concurrent.futures.c_2.c_3,
        ResultHandler, ChannelItemListener, FutureTransform {
    /**
     * Only onDeleteResult reads kind; the other methods cast target to one fixed type.
     */
    public final int kind;
    public final Object target;

    public UiKitChainedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The argument is ignored; each call registers a new capture listener and returns its future
     * bounded by a timeout.
     */
    @Override
    public final ObservableFuture apply(Object obj) {
        CapturePipeline.WaitTask waitTask = (CapturePipeline.WaitTask) this.target;
        long timeoutNanos = CapturePipeline.WaitTask.TIMEOUT_NANOS;
        ScheduledExecutorService scheduledExecutorService = waitTask.scheduler;
        CameraController cameraController = waitTask.control;
        androidx.transition.r_2 tracker = new androidx.transition.r_2();
        // The resolver takes milliseconds, e.g. 1000000000 ns becomes 1000 ms.
        long millis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos);
        CapturePipeline.ResultListener resultListener = new CapturePipeline.ResultListener(tracker);
        cameraController.addCaptureCallback(resultListener);
        CameraRunnable cameraRunnable = new CameraRunnable(1, cameraController, resultListener);
        SerialExecutor executor = cameraController.executor;
        androidx.concurrent.futures.c_2.d_2 future = resultListener.future;
        // The runnable runs on the controller's executor once the listener's future completes.
        future.addListener(cameraRunnable, executor);
        return androidx.concurrent.futures.c_2.a(new TimeoutResolver(future, scheduledExecutorService, millis));
    }

    @Override
    public final void onResult(Object obj) {
        FirebaseMessaging.a((FirebaseMessaging) this.target, (Void) obj);
    }

    @Override
    public final void onItemAction(View view, int position, Object obj) {
        ((ActionRunnerTrigger) this.target).handleMessageClick((BaseMessage) obj);
    }

    @Override
    public final Object h(androidx.concurrent.futures.c_2.a_2 completer) {
        ((CaptureTracker) this.target).completer = completer;
        return "CaptureCompleteFuture";
    }

    /**
     * Kind 4 only reports a failure; every other kind also hides the loading indicator, even when
     * there is no error.
     */
    @Override
    public final void onDeleteResult(ApiError apiError) {
        switch (kind) {
            case 4:
                FileAttachmentFragment fileAttachmentFragment = (FileAttachmentFragment) this.target;
                if (apiError != null) {
                    fileAttachmentFragment.showErrorToast(R.string.sb_text_error_delete_message);
                    return;
                }
                return;
            default:
                ChannelSettingsScreen settingsScreen = (ChannelSettingsScreen) this.target;
                LoadingIndicator.hide();
                if (apiError != null) {
                    settingsScreen.showErrorToast(R.string.sb_text_error_delete_channel);
                    return;
                }
                return;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return SearchView.h((SearchView) this.target, view, insets);
    }
}
