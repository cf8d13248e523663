/*
 * Opens an app download link. URLs on the Play Store host go to the Google Play action; any other
 * URL is opened through a view intent for the system to handle. Restore and undo do nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActionDownloadApk extends LinkedAction {
    private final String downloadUrl;

    public ActionDownloadApk(Activity activity, String url) {
        super(activity);
        this.downloadUrl = url;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    private boolean mustOpenGooglePlay() {
        return downloadUrl.startsWith("https://play.google.com");
    }

    @Override
    public void doAction() {
        if (mustOpenGooglePlay()) {
            getResult().setNextAction(new ActionOpenGooglePlay(getActivity(), downloadUrl));
        } else {
            getResult().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        }
    }
}
