/*
 * Runnable that picks its action by taskId and casts target to match. Id 0 fails a SignInStub's
 * result sink with e6.b_2(4), and id 1 invokes an i7.r_2's pending p. Any other id reads the
 * callback from a t.c_2.
 */
package app.rpc;

import android.os.Bundle;

import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;

public final class DispatchTask implements Runnable {

    public final int taskId;

    public final Object target;

    /**
     * The Bundle extras argument is ignored; this constructor always builds a task with id 2.
     */
    public DispatchTask(t.c_2 callback, Bundle extras) {
        this(2, callback);
    }

    public DispatchTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            case 0:
                ((SignInStub)this.target).resultSink.onFailure(new e6.b_2(4));
                return;
            case 1:
                // Checking and invoking p while holding i means any writer that also locks i
                // cannot change p between the null check and the call.
                synchronized(((i7.r_2)this.target).i) {
                    i7.d_2 pending = ((i7.r_2)this.target).p;
                    if (pending != null) {
                        pending.c();
                    }

                    return;
                }
            default:
                TTChromeCustomTab.Callback callback = ((t.c_2)this.target).f;
        }
    }
}
