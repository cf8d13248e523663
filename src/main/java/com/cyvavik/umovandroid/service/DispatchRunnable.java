/*
 * Runs one of three deferred actions, chosen by an integer kind, with three untyped arguments that
 * run casts back to their types. Kind 0 shows a video compression error using a dialog and an
 * activity. Kind 1 applies a drawable background to a view through CustomThemeParser. Any other
 * kind runs one of two runnables, chosen by a boolean flag.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

import kotlin.jvm.internal.Ref;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Unlike DeferredTaskRunnable, the kind is the last constructor argument here.
     */
    public DispatchRunnable(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                MediaHistoricalService.showVideoCompressionError((ProcessingDialog)this.firstArg, (Activity)this.secondArg, (Exception)this.thirdArg);
                break;
            case 1:
                CustomThemeParser.applyBackground((CustomThemeParser)this.firstArg, (View)this.secondArg, (Drawable)this.thirdArg);
                break;
            default:
                // The flag is read at run time, so a BooleanRef changed after this object was
                // built still decides the branch; for example, element set to true just before run
                // makes it call whenSatisfied and skip otherwise.
                Ref.BooleanRef branchCondition = (Ref.BooleanRef)this.firstArg;
                Runnable whenSatisfied = (Runnable)this.secondArg;
                Runnable otherwise = (Runnable)this.thirdArg;
                if (branchCondition.element) {
                    whenSatisfied.run();
                } else {
                    otherwise.run();
                }
        }

    }
}
