/*
 * Runnable that DownloadMultimediaTask posts to the UI thread before connecting, which forwards
 * the start of a download to onDowloadProgress.
 */
package com.cyvavik.umovandroid.service;

public final class ProgressNotifier implements Runnable {

    private final DownloadMultimediaTask downloadTask;

    public ProgressNotifier(final DownloadMultimediaTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void run() {
        downloadTask.callback.onDowloadProgress();
    }
}
