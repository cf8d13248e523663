// Stand-in for Android-Image-Cropper (CropImageActivity): crops the source image to the options' aspect ratio when fixed (centred), writes it and returns the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle == null ? null : bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, Uri.class);
        CropImageOptions options = bundle == null ? null : bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, CropImageOptions.class);
        if (options == null) options = new CropImageOptions();
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream is = getContentResolver().openInputStream(source)) { bitmap = BitmapFactory.decodeStream(is); }
            if (bitmap == null) throw new IllegalArgumentException("cannot decode " + source);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Unlike the library, which lets the user move the crop window, this stub takes the
            // largest centred rectangle at once: a 400x300 image at 1:1 gives w=300 and rect
            // (50,0,350,300).
            if (options.fixAspectRatio) {
                float r = options.aspectRatioX / (float) options.aspectRatioY;
                if (w / (float) h > r) w = Math.round(h * r); else h = Math.round(w / r);
            }
            Rect rect = new Rect((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() - w) / 2 + w, (bitmap.getHeight() - h) / 2 + h);
            Uri out = options.outputUri == null || Uri.EMPTY.equals(options.outputUri)
                    ? Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir())) : options.outputUri;
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, w, h);
            // The image is written even when noOutputImage is set, whereas the library skips
            // saving in that case.
            try (OutputStream os = getContentResolver().openOutputStream(out)) { cropped.compress(options.outputCompressFormat, options.outputCompressQuality, os); }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, out, null, rect, 0, 1));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e, null, 0, 1));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
