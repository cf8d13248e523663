// Stand-in for Play services tasks (Task): a result that completes once and calls its listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {}

    public boolean isComplete() { synchronized (lock) { return complete; } }
    public boolean isCanceled() { synchronized (lock) { return canceled; } }
    public boolean isSuccessful() { synchronized (lock) { return complete && !canceled && exception == null; } }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new IllegalStateException("Task is already canceled");
            // Wraps the failure in a plain RuntimeException, where Play services throws
            // RuntimeExecutionException, so a catch of that type misses it here.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Exception getException() { synchronized (lock) { return exception; } }

    private void whenDone(Executor executor, Runnable r) {
        // With no executor the listener runs at once on the calling or completing thread, while
        // Play services runs such listeners on the main thread.
        Runnable run = executor == null ? r : () -> executor.execute(r);
        synchronized (lock) {
            if (!complete) { pending.add(run); return; }
        }
        run.run();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) { return addOnCompleteListener(null, listener); }
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        whenDone(executor, () -> listener.onComplete(this));
        return this;
    }
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) { return addOnSuccessListener(null, listener); }
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        whenDone(executor, () -> { if (isSuccessful()) listener.onSuccess(result); });
        return this;
    }
    public Task<TResult> addOnFailureListener(OnFailureListener listener) { return addOnFailureListener(null, listener); }
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenDone(executor, () -> { if (exception != null) listener.onFailure(exception); });
        return this;
    }

    boolean finish(TResult value, Exception error, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            canceled = cancel;
            toRun = new ArrayList<>(pending);
            pending.clear();
            lock.notifyAll();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    void await() throws InterruptedException {
        synchronized (lock) { while (!complete) lock.wait(); }
    }
}
