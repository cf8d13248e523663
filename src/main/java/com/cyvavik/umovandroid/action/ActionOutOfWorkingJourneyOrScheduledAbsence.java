/*
 * Handles a login refused for being outside the working journey or during a scheduled absence. It
 * first releases data for logoff. Then it either shows the message alone or shows a message whose
 * dismissal queues an app reset. The sync header's stat value picks the branch, and
 * forceNextLoginOnline controls whether that reset may log in online.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionOutOfWorkingJourneyOrScheduledAbsence extends LinkedAction {

    private final String message;
    private final ClearDataService clearDataService;
    private final SyncHeader syncHeader;
    private final boolean forceNextLoginOnline;

    public ActionOutOfWorkingJourneyOrScheduledAbsence(Activity activity, String message, boolean forceNextLoginOnline, SyncHeader syncHeader) {
        super(activity, false);
        this.message = message;
        this.clearDataService = new ClearDataService(activity);
        this.forceNextLoginOnline = forceNextLoginOnline;
        this.syncHeader = syncHeader;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {

        // Runs before the branch, so data is released for logoff in both cases.
        this.clearDataService.releaseForLogoff();

        int maxNumberofTasksChanged = syncHeader.getStat();

        // A stat of zero shows only the plain message. Any other value shows the message with a
        // callback that schedules ActionResetApp once the user dismisses it.
        if (maxNumberofTasksChanged == 0) {
            getResult().setMessage(this.message);
            return;
        } else {
            final ActionMessage actionMessage = new ActionMessage(null, this.message, ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
                @Override
                public void onMessageDismissed(boolean previousOfflineLogin) {
                    final ActionResetApp actionResetApp = new ActionResetApp(ActionOutOfWorkingJourneyOrScheduledAbsence.this.getActivity());

                    ActionOutOfWorkingJourneyOrScheduledAbsence.this.getResult().setNextAction(actionResetApp);

                    // Without forced online login, the reset is told to skip online login.
                    if (!forceNextLoginOnline) {
                        actionResetApp.setDoNotOnlineLogin(true);
                    }
                }
            });

            this.getResult().setMessage(actionMessage);


        }

    }
}
