// Stand-in for Play services base (BasePendingResult): a PendingResult completed once with setResult, or failed with a Status.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private volatile R result;
    private ResultCallback<? super R> callback;
    private boolean canceled;

    protected BasePendingResult() {}

    protected abstract R createFailedResult(Status status);

    public final boolean isReady() { return latch.getCount() == 0; }

    public final void setResult(R r) {
        synchronized (this) {
            if (isReady() || canceled) return;
            result = r;
            latch.countDown();
        }
        for (StatusListener l : new ArrayList<>(statusListeners)) l.onComplete(r.getStatus());
        ResultCallback<? super R> cb = callback;
        if (cb != null) cb.onResult(r);
    }

    public final void setFailedResult(Status status) {
        if (!isReady()) setResult(createFailedResult(status));
    }

    @Override
    public final R await() {
        try { latch.await(); } catch (InterruptedException e) { setFailedResult(Status.RESULT_INTERRUPTED); }
        return result;
    }

    @Override
    public final R await(long time, TimeUnit units) {
        try {
            if (!latch.await(time, units)) setFailedResult(Status.RESULT_TIMEOUT);
        } catch (InterruptedException e) {
            setFailedResult(Status.RESULT_INTERRUPTED);
        }
        return result;
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (canceled || isReady()) return;
            setResult(createFailedResult(Status.RESULT_CANCELED));
            canceled = true;
        }
    }

    @Override public boolean isCanceled() { return canceled; }

    @Override
    public final void setResultCallback(ResultCallback<? super R> cb) {
        callback = cb;
        if (cb != null && isReady()) cb.onResult(result);
    }

    @Override
    public final void addStatusListener(StatusListener l) {
        if (isReady()) l.onComplete(result.getStatus());
        else statusListeners.add(l);
    }
}
