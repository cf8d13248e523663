// Stand-in for Material Components (BaseTransientBottomBar): a bar added at the bottom of a parent view, removed after its duration.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public abstract static class BaseCallback<B> {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;
        public void onDismissed(B transientBottomBar, int event) {}
        public void onShown(B transientBottomBar) {}
    }

    protected final ViewGroup targetParent;
    protected final View view;
    private int duration;
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> dispatchDismiss(BaseCallback.DISMISS_EVENT_TIMEOUT);

    protected BaseTransientBottomBar(ViewGroup parent, View content) {
        this.targetParent = parent;
        this.view = content;
    }

    public View getView() { return view; }
    public int getDuration() { return duration; }

    @SuppressWarnings("unchecked")
    public B setDuration(int duration) { this.duration = duration; return (B) this; }

    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) { if (callback != null) callbacks.add(callback); return (B) this; }

    @SuppressWarnings("unchecked")
    public B removeCallback(BaseCallback<B> callback) { callbacks.remove(callback); return (B) this; }

    public boolean isShown() { return view.getParent() != null; }
    /**
     * Same as isShown because nothing is queued here, whereas the real bar also counts one waiting
     * in its queue.
     */
    public boolean isShownOrQueued() { return isShown(); }

    @SuppressWarnings("unchecked")
    public void show() {
        // Each bar shows on its own, while the real SnackbarManager shows one at a time and
        // dismisses the current one with DISMISS_EVENT_CONSECUTIVE.
        if (view.getParent() == null && targetParent != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (!(lp instanceof FrameLayout.LayoutParams) && targetParent instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            } else if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            targetParent.addView(view, lp);
            view.requestApplyInsets();
            // Calls onShown at once, while the real bar calls it after its show animation.
            for (BaseCallback<B> c : new ArrayList<>(callbacks)) c.onShown((B) this);
        }
        handler.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) handler.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }

    public void dismiss() { dispatchDismiss(BaseCallback.DISMISS_EVENT_MANUAL); }

    @SuppressWarnings("unchecked")
    protected void dispatchDismiss(int event) {
        handler.removeCallbacks(timeout);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            for (BaseCallback<B> c : new ArrayList<>(callbacks)) c.onDismissed((B) this, event);
        }
    }
}
