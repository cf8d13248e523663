/*
 * Pairs a download URL with its Volley future so that, after waiting, the requester can match each
 * bitmap to its URL, since the future itself does not carry the URL.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.graphics.Bitmap;

import com.android.volley.toolbox.RequestFuture;

public class ResponseResultModel {

    private final String url;
    private final RequestFuture<Bitmap> future;

    public ResponseResultModel(String url, RequestFuture<Bitmap> future) {
        this.url = url;
        this.future = future;
    }

    public RequestFuture<Bitmap> getFuture() {
        return future;
    }

    public String getUrl() {
        return url;
    }

}
