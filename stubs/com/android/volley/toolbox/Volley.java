// Stand-in for Volley (toolbox.Volley).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    private Volley() {}
    public static RequestQueue newRequestQueue(Context context) {
        // Ignores the context, from which Volley also builds a disk cache.
        RequestQueue queue = new RequestQueue(4);
        queue.start();
        return queue;
    }
}
