package callbacks;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.action.login.ActionDoLoginWithSync;
import com.cyvavik.umovandroid.action.login.RetryWithoutDeviceValidationCallback;
import com.cyvavik.umovandroid.action.login.SyncEndListener;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * The end of the login sync, run through ActionDoLoginWithSync.runAndCheckResult. A successful
 * sync goes on with ActionAfterLoginSuccessful (an online login). When the backend detected that
 * the user changed device, its message asks whether to log in again without the device check
 * (RetryWithoutDeviceValidationCallback). A failed sync undoes the login; the sync itself has
 * already shown why.
 */
public final class SyncEndStep implements Runnable {
    public final SyncEndListener listener;
    public final boolean syncSuccess;
    public final SyncResult syncResult;

    public SyncEndStep(SyncEndListener listener, boolean syncSuccess, SyncResult syncResult) {
        this.listener = listener;
        this.syncSuccess = syncSuccess;
        this.syncResult = syncResult;
    }

    @Override
    public final void run() {
        ActionDoLoginWithSync sync = this.listener.sync;

        if (!syncSuccess || syncResult == null || !syncResult.isStatusOk()) {
            sync.getResult().setUndo(true);
            return;
        }

        DeviceChangedStatus deviceChangedStatus = syncResult.getDeviceChangedStatus();
        if (deviceChangedStatus != null && deviceChangedStatus.getStatus() == DeviceChangedStatus.Status.DEVICE_CHANGED_DETECTED) {
            sync.getResult().setMessage(new ActionMessage(null, deviceChangedStatus.getMessage(), ActionMessageType.CONFIRMATION,
                    new RetryWithoutDeviceValidationCallback(this.listener)));
            return;
        }

        sync.getResult().setNextAction(new ActionAfterLoginSuccessful(sync.getActivity(),
                new AgentService(sync.getActivity()).getCurrentAgent(), true, ActionDoLoginWithSync.getLogin(sync)));
    }
}
