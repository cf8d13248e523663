/*
 * Posted after a successful save; it rebuilds the file from the task's id and media type in the
 * non-original directory and passes it to onDownloadSuccess.
 */
package com.cyvavik.umovandroid.service;

public final class SuccessNotifier implements Runnable {

    private final DownloadMultimediaTask downloadTask;

    public SuccessNotifier(final DownloadMultimediaTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void run() {
        downloadTask.callback.onDownloadSuccess(downloadTask.service.getFile(downloadTask.result.getMultimediaId(), false, downloadTask.mediaType));
    }
}
