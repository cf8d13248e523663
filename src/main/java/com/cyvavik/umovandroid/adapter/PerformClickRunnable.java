/*
 * Wraps a LinearLayout in a Runnable whose run() calls performClick, so a click can be posted to a
 * Handler and fired later.
 */
package com.cyvavik.umovandroid.adapter;

import android.widget.LinearLayout;

public final class PerformClickRunnable implements Runnable {
    private final LinearLayout layout;

    public PerformClickRunnable(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.performClick();
    }
}
