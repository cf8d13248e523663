/*
 * Displays a multimedia file, downloading it first when there is no local copy or when the service
 * says the local copy must be refreshed. run decides this through MultimediaLinksService and
 * switches the processing dialog to downloading mode while it fetches over HTTP. A failed download
 * either offers the existing local copy through a confirm message or reports an error. When the
 * user confirms, onConfirmMessageYes shows the local file. Only the image types are actually
 * opened.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.io.File;
import java.net.HttpURLConnection;

public class ActionShowMedia extends ActionBehavior {

    private final String multimediaId;
    private final String multimediaUrl;
    private final String multimediaType;
    private final MultimediaLinksService multimediaLinksService;

    public ActionShowMedia(Activity activity, String multimediaId, String multimediaUrl, String multimediaType) {
        super(activity, true);
        multimediaLinksService = new MultimediaLinksService(activity);
        this.multimediaId = multimediaId;
        this.multimediaUrl = multimediaUrl;
        this.multimediaType = multimediaType;
    }

    // Only image types ("I" and "C") are opened, in the image viewer
    private void showMedia(File file) {
        if (multimediaType.equalsIgnoreCase("I") || multimediaType.equalsIgnoreCase("C")) {
            getResult().setNextAction(new ActionShowImageOnAndroidImageViewer(getActivity(), file));
        }
    }

    @Override
    public void run() {
        boolean mediaExistsOnCompilationPath = multimediaLinksService.mediaExistsOnCompilationPath(multimediaId, true);
        // Defaults to true, so a file that has no local copy is always downloaded.
        boolean mustDownloadMedia = true;
        if (mediaExistsOnCompilationPath) {
            mustDownloadMedia = multimediaLinksService.mustDownloadMedia(multimediaId, true, multimediaUrl);
        }
        if (mustDownloadMedia) {
            changeProcessingDialogMode(ProcessingDialog.MODE_DOWNLOADING_IMAGE);
            HttpConnector httpConnector = new HttpConnector(getActivity());
            HttpURLConnection httpURLConnection = httpConnector.getConnection(multimediaUrl);
            if (httpURLConnection != null) {
                File multimediaFile = multimediaLinksService.saveMultimedia(httpURLConnection, multimediaId, true, multimediaUrl, multimediaType);
                if (multimediaFile != null) {
                    showMedia(multimediaFile);
                } else {
                    // The download failed, but a local copy exists. The user is asked whether to
                    // open it, and a yes goes to onConfirmMessageYes.
                    if (mediaExistsOnCompilationPath) {
                        showConfirmMessage(LanguageService.getValue(getActivity(), "message.downloadMediaErrorWithMedia"));
                    } else {
                        // The download failed and no local copy exists, so there is nothing to
                        // show and only an error message appears.
                        showMessage(LanguageService.getValue(getActivity(), "message.downloadMediaErrorWithoutMedia"));
                    }
                }
            } else {
                if (mediaExistsOnCompilationPath) {
                    showConfirmMessage(LanguageService.getValue(getActivity(), "message.downloadMediaErrorWithMedia"));
                } else {
                    showMessage(LanguageService.getValue(getActivity(), "message.downloadMediaErrorWithoutMedia"));
                }
            }
        } else {
            // The local copy is current, so it is shown without any network access.
            showMedia(multimediaLinksService.getFile(multimediaId, true, multimediaType));
        }
    }

    @Override
    public void onConfirmMessageYes() {
        showMedia(multimediaLinksService.getFile(multimediaId, true, multimediaType));
    }

}
