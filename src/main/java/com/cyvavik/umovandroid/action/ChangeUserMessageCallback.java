/*
 * On dismissal of its message, whichever button was chosen, marks the result of the listener's
 * change-user action to finish the activity.
 */
package com.cyvavik.umovandroid.action;

public final class ChangeUserMessageCallback implements ActionMessage.ActionMessageCallback {
    public final ChangeUserSyncListener changeUserSyncListener;

    public ChangeUserMessageCallback(ChangeUserSyncListener changeUserSyncListener) {
        this.changeUserSyncListener = changeUserSyncListener;
    }

    @Override
    public final void onMessageDismissed(boolean yesClicked) {
        this.changeUserSyncListener.action.getResult().setFinishActivity(true);
    }
}
