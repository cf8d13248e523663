/*
 * Asks the user to confirm downloading and installing a companion application. If the URL is null
 * or empty, it shows an error instead. The prompt text is picked by comparing the download type's
 * id with known types, and anything unmatched falls back to the barcode-scanner text. URLs outside
 * the Play Store get an extra note about the browser redirect. The download itself starts only
 * from the confirmation callback, through ActionDownloadApk.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

public class ActionConfirmDownloadApk extends LinkedAction {

    private final String downloadUrl;
    private final ApplicationDownloadType type;

    public ActionConfirmDownloadApk(Activity activity, String downloadUrl, ApplicationDownloadType type) {
        super(activity);
        this.downloadUrl = downloadUrl;
        this.type = type;
    }

    @Override
    public void doAction() {
        if (TextUtils.isEmpty(downloadUrl)) {
            getResult().setMessage(getActivity().getResources().getString(R.string.noUrlToDownloadAPK));
        } else {
            confirmDownloadAndInstall();
        }
    }

    private void confirmDownloadAndInstall() {
        String message;

        // Ids are compared rather than enum identity, so any type object with a matching id
        // selects that message.
        if (type.getId() == ApplicationDownloadType.SCAN.getId()) {

            message = getActivity().getResources().getString(R.string.noScanApp);

        } else if (type.getId() == ApplicationDownloadType.UMOV_PRINTER.getId()) {

            message = LanguageService.getValue(getActivity(), "message.downloadumovprinter.wanttodownloadandinstall");

        } else if (type.getId() == ApplicationDownloadType.SEND_SMS_SERVICE.getId()) {

            message = getActivity().getResources().getString(R.string.message_downloadsendsmsservice_wanttodownloadandinstall);

        } else if (type.getId() == ApplicationDownloadType.UMOV_LABEL_PRINTER.getId()) {

            message = getActivity().getResources().getString(R.string.message_downloaddplprinterapk_wanttodownloadandinstall);

        } else {

            message = LanguageService.getValue(getActivity(), "message.downloadbarcodescanner.wanttodownloadandinstall");

        }

        // A CONFIRMATION message with an empty title. Its callback decides whether a next action
        // is set at all.
        getResult().setMessage(new ActionMessage(
                "",

                getConfirmationMessage(message),

                ActionMessageType.CONFIRMATION,

                new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean resultOk) {
                        // On cancel no next action is set, so the chain ends after the dialog.
                        if (resultOk) {
                            getResult().setNextAction(new ActionDownloadApk(getActivity(), downloadUrl));
                        }
                    }
                }
                )
        );
    }

    private String getConfirmationMessage(String message) {
        if (downloadUrl.startsWith("https://play.google.com")) {
            return message;
        } else {
            return new StringBuilder(message)
                    .append("\n\n")
                    .append(getActivity().getString(R.string.browserRedirect))
                    .toString();
        }
    }

    @Override
    public void undoAction() {
        // Nothing to undo
    }

    @Override
    public void saveStateForRestore() {

    }
}
