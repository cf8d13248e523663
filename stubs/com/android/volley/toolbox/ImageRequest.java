// Stand-in for Volley (toolbox.ImageRequest): decodes the response into a Bitmap no larger than the given size.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageRequest extends Request<Bitmap> {
    public static final int DEFAULT_IMAGE_TIMEOUT_MS = 1000;
    public static final int DEFAULT_IMAGE_MAX_RETRIES = 2;
    public static final float DEFAULT_IMAGE_BACKOFF_MULT = 2f;

    private final Response.Listener<Bitmap> listener;
    private final Bitmap.Config decodeConfig;
    private final int maxWidth, maxHeight;
    private final ImageView.ScaleType scaleType;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_IMAGE_TIMEOUT_MS, DEFAULT_IMAGE_MAX_RETRIES, DEFAULT_IMAGE_BACKOFF_MULT));
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    static int resizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        if (maxPrimary == 0 && maxSecondary == 0) return actualPrimary;
        if (scaleType == ImageView.ScaleType.FIT_XY) return maxPrimary == 0 ? actualPrimary : maxPrimary;
        if (maxPrimary == 0) return (int) (actualPrimary * ((double) maxSecondary / actualSecondary));
        if (maxSecondary == 0) return maxPrimary;
        double ratio = (double) actualSecondary / actualPrimary;
        int resized = maxPrimary;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (resized * ratio < maxSecondary) resized = (int) (maxSecondary / ratio);
            return resized;
        }
        if (resized * ratio > maxSecondary) resized = (int) (maxSecondary / ratio);
        return resized;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = decodeConfig;
        Bitmap bitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } else {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int w = opts.outWidth, h = opts.outHeight;
            int dw = resizedDimension(maxWidth, maxHeight, w, h, scaleType);
            int dh = resizedDimension(maxHeight, maxWidth, h, w, scaleType);
            opts.inJustDecodeBounds = false;
            // Decodes at full size with no inSampleSize and only then scales down, whereas Volley
            // first subsamples by the largest power of two that keeps the image at least the
            // desired size.
            Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (temp != null && (temp.getWidth() > dw || temp.getHeight() > dh) && dw > 0 && dh > 0) {
                bitmap = Bitmap.createScaledBitmap(temp, dw, dh, true);
            } else {
                bitmap = temp;
            }
        }
        // A failed decode gives a plain VolleyError, where Volley returns a ParseError, and Volley
        // also catches an OutOfMemoryError here, which this stub lets propagate.
        return bitmap == null ? Response.error(new VolleyError(response)) : Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) { if (listener != null) listener.onResponse(response); }
}
