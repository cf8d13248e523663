package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.view.lib.TTActivity;


/**
 * A Runnable that serves several unrelated deferred actions, chosen by actionId. target must have
 * the type its case casts to: 2 applies a TTActivity's custom theme, 7 opens the page of a
 * TTChromeCustomTab. An id without a case does nothing.
 */
public final class ConnectionState implements Runnable {
    public final int actionId;
    public final Object target;

    public ConnectionState(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 2:
                ((TTActivity) this.target).applyCustomTheme();
                return;
            case 7:
                ((TTChromeCustomTab) this.target).showWebPage();
                return;
        }
    }
}
