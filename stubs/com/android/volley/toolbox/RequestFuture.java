// Stand-in for Volley (toolbox.RequestFuture): a Future completed by the request's response or error.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private Request<?> request;
    private boolean resultReceived;
    private T result;
    private VolleyError exception;

    public static <E> RequestFuture<E> newFuture() { return new RequestFuture<>(); }

    private RequestFuture() {}

    public void setRequest(Request<?> request) { this.request = request; }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null || isDone()) return false;
        request.cancel();
        return true;
    }

    @Override public T get() throws InterruptedException, ExecutionException {
        try { return doGet(null); } catch (TimeoutException e) { throw new AssertionError(e); }
    }

    @Override public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        if (exception != null) throw new ExecutionException(exception);
        if (resultReceived) return result;
        if (timeoutMs == null) {
            while (!isDone()) wait(0);
        } else if (timeoutMs > 0) {
            long now = System.currentTimeMillis(), end = now + timeoutMs;
            while (!isDone() && now < end) { wait(end - now); now = System.currentTimeMillis(); }
        }
        if (exception != null) throw new ExecutionException(exception);
        if (!resultReceived) throw new TimeoutException();
        return result;
    }

    @Override public boolean isCancelled() { return request != null && request.isCanceled(); }
    @Override public synchronized boolean isDone() { return resultReceived || exception != null || isCancelled(); }

    @Override public synchronized void onResponse(T response) { resultReceived = true; result = response; notifyAll(); }
    @Override public synchronized void onErrorResponse(VolleyError error) { exception = error; notifyAll(); }
}
