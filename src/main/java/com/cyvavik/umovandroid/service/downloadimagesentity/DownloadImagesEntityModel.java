/*
 * Carries one downloaded image from the requester to the worker: a single URL, used for the file
 * name and the link, and its decoded bitmap, despite the plural names.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.graphics.Bitmap;

public class DownloadImagesEntityModel {

    private String urlsForDownload;
    private Bitmap bitmapsForSave;

    public Bitmap getBitmapsForSave() {
        return bitmapsForSave;
    }

    public String getUrlsForDownload() {
        return urlsForDownload;
    }

    public void setBitmapsForSave(Bitmap bitmapsForSave) {
        this.bitmapsForSave = bitmapsForSave;
    }

    public void setUrlsForDownload(String urlsForDownload) {
        this.urlsForDownload = urlsForDownload;
    }
}
