/*
 * Holds one process-wide Volley request queue, created lazily from the context passed to the first
 * getInstance call.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class DownloadImagesEntityQueue {

    private static DownloadImagesEntityQueue instance;
    private RequestQueue requestQueue;
    private final Context context;

    public DownloadImagesEntityQueue(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * Every later call returns the same instance, whatever context it is given.
     */
    public static DownloadImagesEntityQueue getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImagesEntityQueue(context);
        }
        return instance;
    }

    // Cria uma fila de requisição, a instância deve passar o contexto
    // evitando memory leak
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Volley runs the request on its own threads; this call returns at once.
     */
    public <T> void addRequestToQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

}
