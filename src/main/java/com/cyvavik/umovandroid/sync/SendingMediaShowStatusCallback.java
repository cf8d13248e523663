package com.cyvavik.umovandroid.sync;

/**
 * A screen that shows how many medias remain to be sent by the MediaSyncController.
 */
public interface SendingMediaShowStatusCallback {

    void showMediaStatus(int count);

    void dismissMediaStatus();
}
