/*
 * Posted to the UI thread when the connection opened but saveMultimedia returned no file; it
 * reports onDownloadError.
 */
package com.cyvavik.umovandroid.service;

public final class SaveFailedNotifier implements Runnable {

    private final DownloadMultimediaTask downloadTask;

    public SaveFailedNotifier(final DownloadMultimediaTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void run() {
        downloadTask.callback.onDownloadError();
    }
}
