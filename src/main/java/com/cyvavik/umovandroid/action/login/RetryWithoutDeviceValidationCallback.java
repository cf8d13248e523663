package com.cyvavik.umovandroid.action.login;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.model.Login;

/**
 * Handles the answer to the retry prompt. When confirmed is true a new sync starts with device validation
 * off; otherwise the action is undone.
 */
public final class RetryWithoutDeviceValidationCallback implements ActionMessage.ActionMessageCallback {
    public final SyncEndListener listener;

    public RetryWithoutDeviceValidationCallback(SyncEndListener syncEndListener) {
        this.listener = syncEndListener;
    }

    @Override // com.cyvavik.umovandroid.action.ActionMessage.ActionMessageCallback
    public final void onMessageDismissed(boolean confirmed) {
        ActionDoLoginWithSync actionDoLoginWithSync = this.listener.sync;
        if (confirmed) {
            // Works on a copy, so the original login keeps its device-validation setting.
            Login loginCreateCopy = ActionDoLoginWithSync.getLogin(actionDoLoginWithSync).createCopy();
            loginCreateCopy.setValidateDevice(false);
            actionDoLoginWithSync.getResult().setNextAction(new ActionDoLoginWithSync(actionDoLoginWithSync.getActivity(), loginCreateCopy));
            return;
        }
        actionDoLoginWithSync.getResult().setUndo(true);
    }
}
