package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.util.Log;

import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Controls different threads executions.
 */
public class SafetyAsyncExecution {
    /**
     * Static, so it is shared by every instance. Only one action runs at a time app-wide unless
     * forced. It is set under the class lock and cleared after each action and on shutdown.
     */
    private static volatile boolean locked;
    /**
     * One worker per instance, so runnables from the same instance run one at a time in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean mustFinishActivity;
    private ProcessingDialog processingDialog;
    private Timer timer;

    /**
     * The lock is released last, so a new action cannot start before this one's dialog is
     * dismissed and its activity finished.
     */
    private void afterExecuteAction(final Activity activity, LinkedAction action) {
        dismissProcessingDialogAfterExecution(activity, action);

        action.onActionFinishAfterRunOnBackgroundThread();

        if (mustFinishActivity) {
            activity.finish();
        }

        locked = false;
    }

    private void beforeExecuteAction(final Activity activity, LinkedAction action) {
        dispatchProcessDialogAfterMinActionProcessTime(activity, action);
    }

    private void clearProcessingDialog() {
        if (processingDialog != null) {
            try {
                processingDialog.dismiss();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
            processingDialog = null;
        }
    }

    /**
     * Unlike clearProcessingDialog, the field is cleared only when dismiss succeeds.
     */
    private void dismissProcessingDialogNow() {
        try {
            processingDialog.dismiss();
            processingDialog = null;
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
    }

    /**
     * The dialog is created now but shown only after 500 ms, so actions finishing sooner never
     * flash it. The show is skipped if the activity is finishing or destroyed or the dialog was
     * already cleared.
     */
    private void dispatchProcessDialogAfterMinActionProcessTime(final Activity activity, LinkedAction action) {
        if (action.mustShowProcessingDialog()) {
            processingDialog = new ProcessingDialog(activity);

            timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Runnable runnable = () -> {
                        if (mustShowOrDismissDialog(activity)) {
                            processingDialog.show();
                        }
                    };
                    activity.runOnUiThread(runnable);
                }
            };

            timer.schedule(task, 500);
        }
    }

    private void executeAction(final Activity activity, final Runnable runnable, LinkedAction action) {
        executor.execute(() -> runActionAndFinish(runnable, activity, action));
    }

    /**
     * Dismiss processing dialog after execution.
     *
     * @param activity The activity context.
     * @param action   The linked action.
     */
    public void dismissProcessingDialogAfterExecution(final Activity activity, LinkedAction action) {
        if (action.mustShowProcessingDialog()) {
            // The timer is cancelled first so a pending show cannot fire after the dismiss.
            stopProcessingDialogTimer();

            if (mustShowOrDismissDialog(activity)) {
                activity.runOnUiThread(this::clearProcessingDialog);
            }
        }
    }

    /**
     * Dismiss processing dialog before activity be showed.
     *
     * @param activity The activity context.
     */
    public void dismissProcessingDialogBeforeShowActivity(final Activity activity) {
        if (processingDialog != null) {
            if (mustShowOrDismissDialog(activity)) {
                activity.runOnUiThread(this::dismissProcessingDialogNow);
            } else {
                // The activity is gone, so the reference is dropped without touching its window.
                processingDialog = null;
            }
        }
    }

    /**
     * Execute a runnable in an async way. If there is already an action running, does not execute the runnable.
     *
     * @param runnable The runnable to be executed.
     * @param activity The activity context.
     * @param action   The linked action.
     * @param force    If true, force the execution. Otherwise not.
     */
    public void executeSafetyAndAsync(final Runnable runnable, final Activity activity, LinkedAction action, boolean force) {
        // Guards the static lock across instances.
        synchronized (getClass()) {

            // force starts the action even while another holds the lock, and still sets the lock.
            if (!locked || force) {
                locked = true;
                beforeExecuteAction(activity, action);
                executeAction(activity, runnable, action);
            }
        }
    }

    /**
     * @return The processing dialog.
     */
    public ProcessingDialog getProcessingDialog() {
        return processingDialog;
    }

    private boolean mustShowOrDismissDialog(Activity activity) {
        // Also false when there is no dialog, so callers need no separate null check.
        return !activity.isFinishing() && !activity.isDestroyed() && processingDialog != null;
    }

    private void runActionAndFinish(final Runnable runnable, final Activity activity, LinkedAction action) {
        try {
            runnable.run();
        } finally {
            afterExecuteAction(activity, action);
        }
    }

    /**
     * @param mustFinishActivity Set true to tell the thread to finish the activity at the end of execution.
     */
    public void setMustFinishActivity(boolean mustFinishActivity) {
        this.mustFinishActivity = mustFinishActivity;
    }

    private void stopProcessingDialogTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Shutdown all active processes.
     */
    public void shutdownAction() {
        if (executor != null) {
            try {
                // Interrupts the running task. After this, the instance cannot run further
                // actions. The lock is released only if shutdownNow does not throw.
                executor.shutdownNow();
                locked = false;
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }
    }
}
