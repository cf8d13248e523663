/*
 * Downloads one media file on a worker thread and reports each stage through MediaDownloadCallback
 * by posting a runnable with runOnUiThread. It opens the URL through HttpConnector and stores the
 * body with saveMultimedia in the scaled (non-original) directory. It then posts one of three
 * outcomes: success, save failure or connection failure.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.sync.HttpConnector;

import java.io.File;
import java.net.HttpURLConnection;

public final class DownloadMultimediaTask implements Runnable {

    /**
     * The notifier runnables read callback, service, result and mediaType from these fields after
     * the work is done.
     */
    public final MultimediaLinksService service;
    public final MultimediaLinksService.MediaDownloadCallback callback;
    public final String url;
    public final MultimediaLinksService.MultimediaIdResult result;
    public final String mediaType;

    public DownloadMultimediaTask(final MultimediaLinksService service, final MultimediaLinksService.MediaDownloadCallback callback, final String url,
                           final MultimediaLinksService.MultimediaIdResult result, final String mediaType) {
        this.service = service;
        this.callback = callback;
        this.url = url;
        this.result = result;
        this.mediaType = mediaType;
    }

    @Override
    public final void run() {
        final Activity activity = service.activity;
        // Progress is posted before connecting, so the callback hears of the start before any
        // result.
        activity.runOnUiThread(new ProgressNotifier(this));
        final HttpConnector httpConnector = new HttpConnector(service.getContext());

        // A null connection from HttpConnector is reported as a connection failure, not a save
        // failure.
        HttpURLConnection urlConnection = httpConnector.getConnection(url);
        if (urlConnection != null) {
            final File file = service.saveMultimedia(urlConnection, result.getMultimediaId(), false, url, mediaType);
            if (file != null) {
                activity.runOnUiThread(new SuccessNotifier(this));
            } else {
                activity.runOnUiThread(new SaveFailedNotifier(this));
            }
        } else {
            activity.runOnUiThread(new ConnectionFailedNotifier(this));
        }
    }
}
