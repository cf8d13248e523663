// Stand-in for Glide (RequestManager).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class RequestManager {
    /**
     * Holds only a context, whereas Glide's RequestManager follows the activity or fragment
     * lifecycle, pausing and clearing its requests.
     */
    final Context context;

    RequestManager(Context context) { this.context = context; }

    public RequestBuilder<Drawable> load(String url) { return new RequestBuilder<>(this, url == null ? null : Uri.parse(url), 0); }
    public RequestBuilder<Drawable> load(Uri uri) { return new RequestBuilder<>(this, uri, 0); }
    public RequestBuilder<Drawable> load(File file) { return new RequestBuilder<>(this, file == null ? null : Uri.fromFile(file), 0); }
    public RequestBuilder<Drawable> load(Integer resourceId) { return new RequestBuilder<>(this, null, resourceId == null ? 0 : resourceId); }
}
