package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Shows the push messages received and not read yet, newest first, in one dialog. Once the user
 * closes it they count as read and are dropped.
 */
public class ActionShowNotificationDialog extends LinkedAction {

    public ActionShowNotificationDialog(Activity activity) {
        super(activity, false);
    }

    @Override
    public void doAction() {
        String messages = TaskExecutionManager.getInstance().getAllDidNotReadPushMessages();
        // Nothing was received, so there is nothing to show.
        if (TextUtils.isEmpty(messages)) {
            return;
        }

        getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.messages"), messages,
                ActionMessageType.SIMPLE, dismissed -> TaskExecutionManager.getInstance().clearPushMessages()));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
