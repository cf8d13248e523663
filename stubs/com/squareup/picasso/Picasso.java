// Stand-in for Picasso: loads an image (http(s), content, file or resource) off the main thread and sets it into an ImageView on the main thread.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {
    public enum Priority { LOW, NORMAL, HIGH }

    static volatile Picasso singleton;

    final Context context;
    /**
     * There is no memory or disk cache here, unlike Picasso, so each request decodes its source
     * again.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler main = new Handler(Looper.getMainLooper());

    Picasso(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static Picasso get() {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    try {
                        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                        singleton = new Builder(app).build();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("context == null", e);
                    }
                }
            }
        }
        return singleton;
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) singleton = new Builder(context).build();
            }
        }
        return singleton;
    }

    /**
     * There is no null check here, unlike Picasso, which throws IllegalArgumentException for a
     * null instance.
     */
    public static void setSingletonInstance(Picasso picasso) {
        synchronized (Picasso.class) {
            if (singleton != null) throw new IllegalStateException("Singleton instance already exists.");
            singleton = picasso;
        }
    }

    public RequestCreator load(String path) {
        if (path == null) return new RequestCreator(this, null, 0);
        if (path.trim().length() == 0) throw new IllegalArgumentException("Path must not be empty.");
        return load(Uri.parse(path));
    }

    public RequestCreator load(Uri uri) { return new RequestCreator(this, uri, 0); }
    public RequestCreator load(File file) { return file == null ? new RequestCreator(this, null, 0) : load(Uri.fromFile(file)); }
    public RequestCreator load(int resourceId) {
        if (resourceId == 0) throw new IllegalArgumentException("Resource ID must not be zero.");
        return new RequestCreator(this, null, resourceId);
    }

    /**
     * Unlike Picasso, this does not stop a load already running; it only clears the view's tag, so
     * the finished result is dropped.
     */
    public void cancelRequest(android.widget.ImageView view) { view.setTag(Picasso.class.hashCode(), null); }

    Bitmap decode(Uri uri, int resourceId, int targetWidth, int targetHeight) throws IOException {
        if (resourceId != 0) return BitmapFactory.decodeResource(context.getResources(), resourceId);
        InputStream in;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(20000);
            if (c.getResponseCode() >= 300) {
                c.disconnect();
                throw new IOException("HTTP " + c.getResponseCode() + " " + uri);
            }
            in = c.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        try (InputStream is = in) {
            Bitmap b = BitmapFactory.decodeStream(is);
            if (b == null) throw new IOException("Failed to decode stream of " + uri);
            if (targetWidth > 0 && targetHeight > 0) b = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
            return b;
        }
    }

    public static class Builder {
        private final Context context;
        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }
        /**
         * Both flags are ignored in this stub, while Picasso uses them for logging and debug
         * indicators.
         */
        public Builder loggingEnabled(boolean enabled) { return this; }
        public Builder indicatorsEnabled(boolean enabled) { return this; }
        public Picasso build() { return new Picasso(context); }
    }
}
