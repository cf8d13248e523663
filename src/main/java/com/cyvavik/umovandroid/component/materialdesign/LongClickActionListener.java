/*
 * Runs a LinkedAction on long click and reports the event as handled.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.view.View;

import com.cyvavik.umovandroid.action.LinkedAction;

public final class LongClickActionListener implements View.OnLongClickListener {

    public final LinkedAction action;

    public LongClickActionListener(LinkedAction action) {
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View v) {
        action.execute();
        // Returning true consumes the long press, so Android does not also deliver a normal click.
        return true;
    }
}
