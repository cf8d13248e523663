/*
 * Runs after a sync finishes and picks the next step of a user-change flow by type. Type 0 handles
 * a change of person inside the app: on success it queues a login action. Any other type handles a
 * user change requested by another app: on success it clears data and moves on to permission
 * checks, and otherwise it shows a connection error message.
 */
package syncactions;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityLoginChangePerson;
import com.cyvavik.umovandroid.action.ActionChangePersonSendData;
import com.cyvavik.umovandroid.action.ActionChangePersonSendData.ChangePersonSyncListener;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionSendDataWhenChangeUserFromAnotherApp;
import com.cyvavik.umovandroid.action.ChangeUserSyncListener;
import com.cyvavik.umovandroid.action.ChangeUserMessageCallback;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.ActionMessageType;

public final class SyncCompletionTask implements Runnable {
    public final SyncListener listener;
    public final SyncResult result;
    public final boolean succeeded;
    public final int type;

    public SyncCompletionTask(SyncListener listener, boolean succeeded, SyncResult result, int type) {
        this.type = type;
        this.listener = listener;
        this.succeeded = succeeded;
        this.result = result;
    }

    @Override
    public final void run() {
        // result is read only when succeeded is true, so a failed sync may pass null.
        switch(this.type) {
            case 0: {
                ActionChangePersonSendData sendData = ((ChangePersonSyncListener)this.listener).getChangePersonSendData();
                if(this.succeeded) {
                    // An invalid login from inside the app is handled like an OK status. For a
                    // logoff-only change it also forces deletion of stored data. A failed sync
                    // sets no next action.
                    if(this.result.isStatusOk() || this.result.isInvalidLoginFromInsideApplication()) {
                        if(ActionChangePersonSendData.isOnlyLogoff(sendData)) {
                            ActionActivityLoginChangePerson loginAction = new ActionActivityLoginChangePerson(sendData.getActivity(), false);
                            if(this.result.isInvalidLoginFromInsideApplication()) {
                                loginAction.setMustForceDeleteData(true);
                            }

                            sendData.getResult().setNextAction(loginAction);
                        }
                        else {
                            // A full person change carries the workspace, user and password into
                            // the new login action.
                            sendData.getResult().setNextAction(new ActionActivityLoginChangePerson(sendData.getActivity(), false, ActionChangePersonSendData.getWorkspace(sendData), ActionChangePersonSendData.getUser(sendData), ActionChangePersonSendData.getPassword(sendData)));
                        }
                    }
                }

                return;
            }
            default: {
                ChangeUserSyncListener syncListener = (ChangeUserSyncListener)this.listener;
                ActionSendDataWhenChangeUserFromAnotherApp sendData = syncListener.getSendDataWhenChangeUserFromAnotherApp();
                if(this.succeeded) {
                    if(this.result.isStatusOk()) {
                        ActionSendDataWhenChangeUserFromAnotherApp.runClearDataAndGoToPermissionsVerification(sendData);
                        return;
                    }
                }

                // Reached on failure or on a non-OK status. The message pairs the localized
                // general.message title with the connection error text and keeps the listener in
                // its callback.
                sendData.getResult().setMessage(new ActionMessage(LanguageService.getValue(sendData.getActivity(), "general.message"), sendData.getActivity().getString(R.string.httpConnectionErrorMessage), ActionMessageType.SIMPLE, new ChangeUserMessageCallback(syncListener)));
            }
        }
    }
}
