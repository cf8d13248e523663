// Stand-in for Picasso (RequestCreator).
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

public class RequestCreator {
    private final Picasso picasso;
    private final Uri uri;
    private final int resourceId;
    private int placeholderResId, errorResId;
    private Drawable placeholderDrawable, errorDrawable;
    private int targetWidth, targetHeight;
    private boolean centerCrop, centerInside, fit;

    RequestCreator(Picasso picasso, Uri uri, int resourceId) { this.picasso = picasso; this.uri = uri; this.resourceId = resourceId; }

    public RequestCreator placeholder(int resId) { placeholderResId = resId; return this; }
    public RequestCreator placeholder(Drawable d) { placeholderDrawable = d; return this; }
    public RequestCreator error(int resId) { errorResId = resId; return this; }
    public RequestCreator error(Drawable d) { errorDrawable = d; return this; }
    public RequestCreator resize(int width, int height) { targetWidth = width; targetHeight = height; return this; }
    /**
     * The fit flag is stored but never read, so unlike Picasso the image is not resized to the
     * view's bounds.
     */
    public RequestCreator fit() { fit = true; return this; }
    public RequestCreator centerCrop() { centerCrop = true; return this; }
    public RequestCreator centerInside() { centerInside = true; return this; }
    public RequestCreator noFade() { return this; }
    public RequestCreator noPlaceholder() { placeholderResId = 0; placeholderDrawable = null; return this; }
    /**
     * Priority and rotation are ignored here, while Picasso orders requests by priority and
     * rotates the decoded image.
     */
    public RequestCreator priority(Picasso.Priority priority) { return this; }
    public RequestCreator rotate(float degrees) { return this; }

    public Bitmap get() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Method call should not happen from the main thread.");
        if (uri == null && resourceId == 0) return null;
        return picasso.decode(uri, resourceId, targetWidth, targetHeight);
    }

    public void into(ImageView target) { into(target, null); }

    public void into(final ImageView target, final Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Method call should happen from the main thread.");
        if (target == null) throw new IllegalArgumentException("Target must not be null.");
        if (uri == null && resourceId == 0) {
            target.setImageDrawable(placeholder(target));
            return;
        }
        target.setImageDrawable(placeholder(target));
        // These flags only set the view's scale type; Picasso instead transforms the bitmap itself
        // and throws when they are used without resize.
        if (centerCrop) target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else if (centerInside) target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final Object key = new Object();
        target.setTag(Picasso.class.hashCode(), key);
        picasso.executor.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = picasso.decode(uri, resourceId, targetWidth, targetHeight);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap b = bitmap;
            final Exception err = error;
            picasso.main.post(() -> {
                if (target.getTag(Picasso.class.hashCode()) != key) return;
                if (b != null) {
                    target.setImageBitmap(b);
                    if (callback != null) callback.onSuccess();
                } else {
                    if (errorResId != 0) target.setImageResource(errorResId);
                    else if (errorDrawable != null) target.setImageDrawable(errorDrawable);
                    if (callback != null) callback.onError(err);
                }
            });
        });
    }

    private Drawable placeholder(ImageView target) {
        if (placeholderResId != 0) return target.getContext().getDrawable(placeholderResId);
        return placeholderDrawable;
    }
}
