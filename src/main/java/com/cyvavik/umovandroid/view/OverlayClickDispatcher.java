/*
 * Click listener that forwards a click by mode: 0 goes to an ActivityCameraOverlay handler with
 * the clicked view, 1 to a CameraActionTrigger, and any other value to an ActionRunnerTrigger. The
 * target must be of the type its mode casts to, or the click throws ClassCastException.
 */
package com.cyvavik.umovandroid.view;

import android.view.View;

import fragments.ActionRunnerTrigger;
import fragments.CameraActionTrigger;

public final class OverlayClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public OverlayClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ActivityCameraOverlay.lambda$onCreateBusiness$1((ActivityCameraOverlay) this.target, view);
                return;
            case 1:
                ((CameraActionTrigger) this.target).handleClick();
                return;
            default:
                ((ActionRunnerTrigger) this.target).handleClick();
                return;
        }
    }
}
