// Stand-in for Fotoapparat (PendingResult): a result computed in the background, handed to a callback on the main thread.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingResult<T> {
    private final Future<T> future;

    public PendingResult(Future<T> future) { this.future = future; }

    /** Blocks until the result is there. */
    public T await() throws ExecutionException, InterruptedException { return future.get(); }

    public <R> PendingResult<R> transform(Function1<? super T, ? extends R> transformer) {
        return new PendingResult<>(new java.util.concurrent.FutureTask<R>(() -> transformer.invoke(future.get())) {
            { new Thread(this, "fotoapparat-transform").start(); }
        });
    }

    /** Calls back on the main thread with the result, or with null when it failed. */
    public void whenAvailable(Function1<? super T, Unit> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T value;
            try {
                value = future.get();
            } catch (Exception e) {
                value = null;
            }
            final T v = value;
            main.post(() -> callback.invoke(v));
        }, "fotoapparat-result").start();
    }
}
