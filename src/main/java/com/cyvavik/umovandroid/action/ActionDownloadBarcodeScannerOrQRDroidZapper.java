package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

/**
 * Offers the download of the reader app that is missing: the barcode scanner from the
 * system-parameters URL, or, for QR codes only, the QR Droid app from its store page. The
 * confirmation and the download are left to ActionConfirmDownloadApk.
 */
public class ActionDownloadBarcodeScannerOrQRDroidZapper extends LinkedAction {

    public static final String QR_DROID_ZAPPER_PACKAGE = "la.droid.qr";
    public static final String QR_DROID_ZAPPER_URL = "https://play.google.com/store/apps/details?id=" + QR_DROID_ZAPPER_PACKAGE;

    private boolean onlyQRCode;

    public ActionDownloadBarcodeScannerOrQRDroidZapper(Activity activity) {
        super(activity);
    }

    public void setOnlyQRCode(boolean onlyQRCode) {
        this.onlyQRCode = onlyQRCode;
    }

    @Override
    public void doAction() {
        if (onlyQRCode) {
            getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), QR_DROID_ZAPPER_URL, ApplicationDownloadType.QRDROIDZAPPER));
        } else {
            SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
            getResult().setNextAction(new ActionConfirmDownloadApk(getActivity(), systemParameters.getUrlToDownloadBarcodeScannerAPK(), ApplicationDownloadType.BARCODE_SCANNER));
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
