// Stand-in for uCrop (UCropActivity): crops the input image to the requested aspect ratio (centred), writes it to the output URI as JPEG and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI, Uri.class);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri.class);
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream(input)) { source = BitmapFactory.decodeStream(is); }
            if (source == null) throw new IllegalArgumentException("cannot decode " + input);
            float rx = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ry = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int w = source.getWidth(), h = source.getHeight();
            // Unlike the library's interactive screen, this stub takes the largest centred
            // rectangle at once, and it ignores the max result size extras, which the library uses
            // to scale the result down.
            if (rx > 0 && ry > 0) {
                if (w / (float) h > rx / ry) w = Math.round(h * rx / ry); else h = Math.round(w * ry / rx);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int quality = in.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            try (OutputStream os = getContentResolver().openOutputStream(output)) { cropped.compress(Bitmap.CompressFormat.JPEG, quality, os); }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
