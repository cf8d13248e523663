/*
 * Starts a background thread at construction that waits up to timeoutMillis on a one-count latch.
 * If the latch is not counted down in time, or the wait is interrupted, the thread calls onTimeout
 * on the owner and sets timedOut; counting the latch down first lets the thread exit without a
 * callback.
 */
package app.timeout;

import com.google.android.gms.common.util.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@VisibleForTesting
public final class TimeoutWatcher extends Thread {
    public final CountDownLatch latch;
    public final WeakReference<TimeoutOwner> ownerRef;
    public final long timeoutMillis;
    public boolean timedOut;

    public TimeoutWatcher(TimeoutOwner owner, long timeoutMillis) {
        // Held weakly, so an owner that has been collected gets no callback.
        this.ownerRef = new WeakReference(owner);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        // The thread starts last, after every field it reads is set.
        start();
    }

    // Notifies the owner when the latch is not released in time or the wait is interrupted.
    @Override
    public final void run() {
        WeakReference weakReference = this.ownerRef;
        try {
            if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                TimeoutOwner timeoutOwner = (TimeoutOwner) weakReference.get();
                if (timeoutOwner != null) {
                    timeoutOwner.onTimeout();
                    this.timedOut = true;
                    return;
                }
            }
        } catch (InterruptedException e) {
            TimeoutOwner timeoutOwner = (TimeoutOwner) weakReference.get();
            if (timeoutOwner != null) {
                timeoutOwner.onTimeout();
                this.timedOut = true;
            }
        }
    }
}
