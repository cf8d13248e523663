package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Opens an app's store page. The store app gets the link when it is installed; otherwise any
 * browser opens it.
 */
public class ActionOpenGooglePlay extends LinkedAction {

    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    private final String url;

    public ActionOpenGooglePlay(Activity activity, String url) {
        super(activity, false);
        this.url = url;
    }

    @Override
    public void doAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (UMovUtils.isAppInstalled(getActivity(), GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        getResult().setIntent(intent);
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
