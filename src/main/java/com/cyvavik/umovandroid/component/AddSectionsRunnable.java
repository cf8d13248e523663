/*
 * Runs one of two deferred jobs chosen by actionId. Id 0 shows a capture failure message on a
 * TTLinearDistance. Any other id runs a ProcessingEngine job on the calling thread and hands the
 * outcome to the main-thread executor. Success posts a ResultRunnable with the output, and failure
 * posts a DispatchTask carrying a ProcessingException for the same target.
 */
package com.cyvavik.umovandroid.component;

import androidx.camera.core.c_2;

import connection.DispatchTask;
import app.provider.TypedValueProvider;
import imaging.ProcessingException;

import processing.ProcessingEngine;
import processing.ProcessingTarget;
import processing.ResultRunnable;

public final class AddSectionsRunnable implements Runnable {
    public final int actionId;
    public final Object first;
    public final Object second;

    public AddSectionsRunnable(int actionId, Object first, Object second) {
        this.actionId = actionId;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                TTLinearDistance.showCaptureFailure((TTLinearDistance) this.first, (String) this.second);
                return;
            default:
                ProcessingEngine processingEngine = (ProcessingEngine) this.first;
                ProcessingEngine.Job job = (ProcessingEngine.Job) this.second;
                // The target is read before the try so that every failure handler can address its
                // result to it.
                ProcessingTarget target = job.getTarget();
                try {
                    processingEngine.inputs.items.size();
                    job.getTarget();
                    c_2 output = processingEngine.process(job);
                    TypedValueProvider.getMainHandlerExecutor().execute(new ResultRunnable(0, target, output));
                    return;
                } catch (ProcessingException e) {
                    TypedValueProvider.getMainHandlerExecutor().execute(new DispatchTask(1, target, e));
                    return;
                } catch (OutOfMemoryError e2) {
                    TypedValueProvider.getMainHandlerExecutor().execute(new DispatchTask(1, target, new ProcessingException("Processing failed due to low memory.", e2)));
                    return;
                } catch (RuntimeException e3) {
                    TypedValueProvider.getMainHandlerExecutor().execute(new DispatchTask(1, target, new ProcessingException("Processing failed.", e3)));
                    return;
                }
        }
    }
}
