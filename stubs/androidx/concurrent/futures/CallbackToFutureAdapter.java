// Stand-in for androidx.concurrent:concurrent-futures (CallbackToFutureAdapter): a future completed through the Completer handed to a callback.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {}

    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static <T> ListenableFuture<T> getFuture(Resolver<T> callback) {
        Completer<T> completer = new Completer<>();
        SafeFuture<T> future = new SafeFuture<>(completer);
        completer.future = future;
        try {
            Object tag = callback.attachCompleter(completer);
            if (tag != null) future.tag = tag;
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }

    static final class SafeFuture<T> implements ListenableFuture<T> {
        private final Object lock = new Object();
        private final List<Runnable> listeners = new ArrayList<>();
        final Completer<T> completer;
        Object tag;
        private boolean done;
        private boolean cancelled;
        private T value;
        private Throwable error;

        SafeFuture(Completer<T> completer) { this.completer = completer; }

        boolean complete(T v, Throwable t, boolean cancel) {
            List<Runnable> run;
            synchronized (lock) {
                if (done) return false;
                done = true;
                value = v;
                error = t;
                cancelled = cancel;
                run = new ArrayList<>(listeners);
                listeners.clear();
                lock.notifyAll();
            }
            for (Runnable r : run) r.run();
            return true;
        }

        boolean set(T v) { return complete(v, null, false); }
        boolean setException(Throwable t) { return complete(null, t, false); }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean c = complete(null, null, true);
            if (c) completer.fireCancellationListeners();
            return c;
        }

        @Override public boolean isCancelled() { synchronized (lock) { return cancelled; } }
        @Override public boolean isDone() { synchronized (lock) { return done; } }

        private T report() throws ExecutionException {
            if (cancelled) throw new CancellationException("Future was cancelled" + (tag != null ? ": " + tag : ""));
            if (error != null) throw new ExecutionException(error);
            return value;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            synchronized (lock) {
                while (!done) lock.wait();
                return report();
            }
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            long end = System.nanoTime() + unit.toNanos(timeout);
            synchronized (lock) {
                while (!done) {
                    long left = end - System.nanoTime();
                    if (left <= 0) throw new TimeoutException("Waited " + timeout + " " + unit + (tag != null ? " for " + tag : ""));
                    TimeUnit.NANOSECONDS.timedWait(lock, left);
                }
                return report();
            }
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            Runnable r = () -> executor.execute(listener);
            synchronized (lock) {
                if (!done) { listeners.add(r); return; }
            }
            r.run();
        }

        @Override public String toString() { return "SafeFuture{tag=" + tag + ", done=" + done + "}"; }
    }

    /**
     * A completer dropped without being set leaves its future pending forever here; the real one
     * fails the future with a FutureGarbageCollectedException once the completer is garbage
     * collected.
     */
    public static final class Completer<T> {
        SafeFuture<T> future;
        private final List<Runnable> cancellationListeners = new ArrayList<>();

        Completer() {}

        public boolean set(T value) { return future.set(value); }
        public boolean setException(Throwable t) { return future.setException(t); }
        /**
         * This goes through cancel, so listeners added with addCancellationListener run too; the
         * real Completer cancels the future without running its own cancellation listeners.
         */
        public boolean setCancelled() { return future.cancel(true); }

        public void addCancellationListener(Runnable runnable, Executor executor) {
            Runnable r = () -> executor.execute(runnable);
            synchronized (cancellationListeners) {
                if (!future.isCancelled()) { cancellationListeners.add(r); return; }
            }
            r.run();
        }

        void fireCancellationListeners() {
            List<Runnable> run;
            synchronized (cancellationListeners) { run = new ArrayList<>(cancellationListeners); cancellationListeners.clear(); }
            for (Runnable r : run) r.run();
        }
    }
}
