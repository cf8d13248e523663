package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

/**
 * Offers the download of the SMS sending service app: the system-parameters URL and its download
 * type go to ActionConfirmDownloadApk as the next action.
 */
public class ActionDownloadSendSMSService extends LinkedAction {

    public ActionDownloadSendSMSService(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), systemParameters.getUrlToDownloadSendSMSServiceApk(), ApplicationDownloadType.SEND_SMS_SERVICE));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
