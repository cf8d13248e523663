/*
 * Runnable that DownloadMultimediaTask posts to the UI thread when no connection could be opened;
 * it reports the failure through the task's callback.
 */
package com.cyvavik.umovandroid.service;

public final class ConnectionFailedNotifier implements Runnable {

    private final DownloadMultimediaTask downloadTask;

    public ConnectionFailedNotifier(final DownloadMultimediaTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void run() {
        downloadTask.callback.onDownloadError();
    }
}
