package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

/**
 * Offers the download of the printer app. Nothing is downloaded here: the system-parameters URL
 * and the printer download type go to ActionConfirmDownloadApk as the next action.
 */
public class ActionDownloadUmovPrinter extends LinkedAction {

    public ActionDownloadUmovPrinter(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), systemParameters.getUrlToDownloadUmovPrinterApk(), ApplicationDownloadType.UMOV_PRINTER));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
