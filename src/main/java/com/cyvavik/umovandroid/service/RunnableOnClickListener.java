/*
 * Adapts a Runnable into a dialog button click listener. It runs the Runnable on each click,
 * ignores the dialog and button arguments, and does nothing when the Runnable is null.
 */
package com.cyvavik.umovandroid.service;

import android.content.DialogInterface;

public final class RunnableOnClickListener implements DialogInterface.OnClickListener
{
    private final Runnable runnable;

    public RunnableOnClickListener(Runnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if (this.runnable != null)
            this.runnable.run();
    }
}
