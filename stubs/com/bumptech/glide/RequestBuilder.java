// Stand-in for Glide (RequestBuilder): loads the image off the main thread (http(s), content, file or resource) and hands a drawable to the view or target.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final RequestManager manager;
    private final Uri uri;
    private final int resourceId;
    private int width, height;
    private int placeholderId, errorId;

    RequestBuilder(RequestManager manager, Uri uri, int resourceId) { this.manager = manager; this.uri = uri; this.resourceId = resourceId; }

    public RequestBuilder<T> override(int width, int height) { this.width = width; this.height = height; return this; }
    public RequestBuilder<T> override(int size) { return override(size, size); }
    public RequestBuilder<T> placeholder(int resId) { placeholderId = resId; return this; }
    public RequestBuilder<T> error(int resId) { errorId = resId; return this; }
    /**
     * Both transformation calls do nothing here, where Glide would crop or fit the image to the
     * target.
     */
    public RequestBuilder<T> centerCrop() { return this; }
    public RequestBuilder<T> fitCenter() { return this; }

    private Drawable load() throws IOException {
        Bitmap b;
        if (resourceId != 0) {
            b = BitmapFactory.decodeResource(manager.context.getResources(), resourceId);
        } else {
            if (uri == null) throw new IOException("no model");
            InputStream in;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (c.getResponseCode() >= 300) throw new IOException("HTTP " + c.getResponseCode() + " " + uri);
                in = c.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = manager.context.getContentResolver().openInputStream(uri);
            }
            try (InputStream is = in) { b = BitmapFactory.decodeStream(is); }
        }
        if (b == null) throw new IOException("cannot decode " + uri);
        // Scales only when override gave both sizes, and nothing is cached, unlike Glide's memory
        // and disk caches.
        if (width > 0 && height > 0) b = Bitmap.createScaledBitmap(b, width, height, true);
        return new BitmapDrawable(manager.context.getResources(), b);
    }

    private interface Sink { void done(Drawable d, Exception e); }

    private void run(Sink sink) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Drawable d = null;
            Exception err = null;
            try { d = load(); } catch (Exception e) { err = e; }
            final Drawable fd = d;
            final Exception fe = err;
            main.post(() -> sink.done(fd, fe));
        });
    }

    /**
     * Does not cancel an earlier load into the same view, so results may land out of order,
     * whereas Glide clears the view's previous request first.
     */
    public void into(ImageView view) {
        if (placeholderId != 0) view.setImageResource(placeholderId);
        run((d, e) -> {
            if (d != null) view.setImageDrawable(d);
            else if (errorId != 0) view.setImageResource(errorId);
        });
    }

    @SuppressWarnings("unchecked")
    public <Y extends CustomViewTarget<?, T>> Y into(Y target) {
        Drawable placeholder = placeholderId != 0 ? manager.context.getDrawable(placeholderId) : null;
        target.onLoadStarted(placeholder);
        run((d, e) -> {
            if (d != null) target.onResourceReady((T) d, null);
            else target.onLoadFailed(errorId != 0 ? manager.context.getDrawable(errorId) : null);
        });
        return target;
    }
}
