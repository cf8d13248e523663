// Stand-in for Play services base (PendingResult).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    public interface StatusListener { void onComplete(Status status); }

    public abstract R await();
    public abstract R await(long time, TimeUnit units);
    public abstract void cancel();
    public abstract boolean isCanceled();
    public abstract void setResultCallback(ResultCallback<? super R> callback);
    public void addStatusListener(StatusListener callback) { throw new UnsupportedOperationException(); }
}
