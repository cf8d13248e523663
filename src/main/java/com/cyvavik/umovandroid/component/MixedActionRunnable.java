package com.cyvavik.umovandroid.component;

/**
 * The deferred actions of ConnectionState under the name the action classes use: kind selects the
 * job (7 opens the page of a TTChromeCustomTab; callers post it to the UI thread).
 */
public final class MixedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MixedActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        new ConnectionState(kind, target).run();
    }
}
