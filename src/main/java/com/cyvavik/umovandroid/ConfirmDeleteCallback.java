/*
 * Handles the closing of the delete confirmation. Only when the user pressed OK does it post a
 * DeleteFileRunnable to the UI thread of the action's activity; any other dismissal does nothing.
 */
package com.cyvavik.umovandroid;

import com.cyvavik.umovandroid.action.ActionMessage;

public final class ConfirmDeleteCallback implements ActionMessage.ActionMessageCallback {

    public final ActionDeleteFileFromSectionField action;

    public ConfirmDeleteCallback (ActionDeleteFileFromSectionField action) {
        this.action = action;
    }

    @Override
    public final void onMessageDismissed(boolean pressedOK) {
        if (pressedOK) {
            action.getActivity().runOnUiThread(
                    new DeleteFileRunnable(this)
            );
        }
    }
}
