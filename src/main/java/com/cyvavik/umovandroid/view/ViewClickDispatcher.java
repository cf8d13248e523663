/*
 * Click listener that forwards a click by mode. Mode 0 goes to an
 * ActivityAnaliticalQueryResultByUrlPublic handler, mode 1 to a BannedParticipantsController's
 * action handler, and any other value to an OperatorListFragment's handleClick. The target must
 * match the cast of its mode.
 */
package com.cyvavik.umovandroid.view;

import android.view.View;

import app.callbacks.ChannelTaskHandler;

import components.BannedParticipantsController;

import fragments.OperatorListFragment;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ViewClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ActivityAnaliticalQueryResultByUrlPublic.lambda$onCreateBusiness$1((ActivityAnaliticalQueryResultByUrlPublic) this.target, view);
                return;
            case 1:
                // Reports the OPERATORS action with null data. If no handler is set, the click is
                // ignored.
                ChannelTaskHandler actionHandler = ((BannedParticipantsController) this.target).actionHandler;
                if (actionHandler != null) {
                    actionHandler.onAction(view, BannedParticipantsController.BannedParticipantsAction.OPERATORS, null);
                    return;
                }
                return;
            default:
                ((OperatorListFragment) this.target).handleClick();
                return;
        }
    }
}
