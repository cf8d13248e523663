// Stand-in for Play services tasks (Tasks).
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {}

    public static <T> Task<T> forResult(T result) { TaskCompletionSource<T> s = new TaskCompletionSource<>(); s.setResult(result); return s.getTask(); }
    public static <T> Task<T> forException(Exception e) { TaskCompletionSource<T> s = new TaskCompletionSource<>(); s.setException(e); return s.getTask(); }

    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        TaskCompletionSource<T> s = new TaskCompletionSource<>();
        executor.execute(() -> {
            try { s.setResult(callable.call()); } catch (Exception e) { s.setException(e); }
        });
        return s.getTask();
    }

    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        // Blocks on any thread, including the main one, where Play services throws
        // IllegalStateException.
        task.await();
        if (task.isSuccessful()) return task.getResult();
        if (task.isCanceled()) throw new java.util.concurrent.CancellationException("Task is already canceled");
        throw new ExecutionException(task.getException());
    }
}
