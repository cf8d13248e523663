/*
 * Turns image bytes, file paths and content or file URIs into Bitmaps sized by the imageSize
 * system parameter, and encodes Bitmaps to JPEG at the configured quality. Decoding first
 * subsamples with inSampleSize, then createScaledBitmap shrinks the result to fit a square bound
 * for that size. A feature toggle switches file decoding between the older subsample-only path and
 * the newer fixed-subsample-plus-bound path. Failures are mostly caught and surface as null
 * results.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Returns null if compression throws, for example when the quality parameter is outside the 0
     * to 100 range that Bitmap.compress accepts.
     */
    public static byte[] convertBitmapToJpeg(Context context, Bitmap image) {
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();

        ByteArrayOutputStream baos = null;
        byte[] byteArray = null;

        try {
            baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, systemParameters.getImageQuality(), baos);
            byteArray = baos.toByteArray();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i("FieldApp", "Exception while manipulating image!");
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return byteArray;
    }

    /**
     * Size 1 decodes at one eighth of each side, 2 at one quarter and 3 at half, and any other
     * value at full size. For example, a 4000x3000 image at size 1 decodes to 500x375.
     */
    private static BitmapFactory.Options configureBitmapOptions(Context context) {
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        int imageSize = systemParameters.getImageSize();
        BitmapFactory.Options options = new BitmapFactory.Options();

        switch (imageSize) {
            case 1:
                options.inSampleSize = 8;
                break;
            case 2:
                options.inSampleSize = 4;
                break;
            case 3:
                options.inSampleSize = 2;
                break;
            default:
                options.inSampleSize = 1;
                break;
        }

        return options;
    }

    /**
     * bitmapBytes must be non-null. When the flag is true, the image is decoded at full size with
     * no bound. Otherwise undecodable bytes give a null bitmap, which createScaledBitmap passes
     * back as null.
     */
    public static Bitmap createBitmapFromBytes(Context context, byte[] bitmapBytes, boolean mustHandleMemoryUsing) {
        Bitmap bitmap = null;

        if (mustHandleMemoryUsing) {
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        } else {
            BitmapFactory.Options options = configureBitmapOptions(context);
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);

            SystemParametersService systemParametersService = new SystemParametersService(context);
            SystemParameters systemParameters = systemParametersService.getSystemParameters();
            int imageSize = systemParameters.getImageSize();

            bitmap = createScaledBitmap(bitmap, imageSize);
        }

        return bitmap;
    }

    public static Bitmap createBitmapFromFile(Context context, String imagePath) {
        Bitmap bitmap;

        FeatureToggleService featureToggleService = new FeatureToggleService(context);

        // The old strategy applies only the parameter-based subsampling and skips the resolution
        // bound.
        if (featureToggleService.getFeatureToggle().isEnableOldResizePhotosStrategy()) {
            BitmapFactory.Options options = configureBitmapOptions(context);

            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The new strategy always halves each side before bounding. At size 2, a 4000x3000
            // image becomes 2000x1500, then ratio min(0.4, 0.533) = 0.4 gives 800x600.
            options.inSampleSize = 2;

            bitmap = createBitmapSmart(context, imagePath, options);

            SystemParametersService systemParametersService = new SystemParametersService(context);
            SystemParameters systemParameters = systemParametersService.getSystemParameters();
            int imageSize = systemParameters.getImageSize();

            bitmap = createScaledBitmap(bitmap, imageSize);
        }

        return bitmap;
    }

    private static Bitmap createBitmapSmart(Context context, String imagePath, BitmapFactory.Options options) {
        Bitmap bitmap = null;

        try {
            if (imagePath.startsWith("content://") || imagePath.startsWith("file://")) {
                Uri uri = Uri.parse(imagePath);
                InputStream imageStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(imageStream, null, options);

                if (imageStream != null) {
                    imageStream.close();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Fits the image inside a square of 512, 800, 1024 or 1920 pixels while keeping its aspect
     * ratio. It only shrinks: a 1000x500 image at size 3 has ratio 1.024 and stays unchanged. A
     * null bitmap throws inside the try and is returned as null. Passing false skips bilinear
     * filtering.
     */
    private static Bitmap createScaledBitmap(Bitmap bitmap, int imageSize) {
        int resolution;

        switch (imageSize) {
            case 1:
                resolution = 512;
                break;
            case 2:
                resolution = 800;
                break;
            case 3:
                resolution = 1024;
                break;
            default:
                resolution = 1920;
                break;
        }

        try {
            int targetHeight = resolution;
            int targetWidth = targetHeight;
            double widthRatio = targetWidth / (double) bitmap.getWidth();
            double heightRatio = targetHeight / (double) bitmap.getHeight();
            double ratio = Math.min(widthRatio, heightRatio);

            if (ratio < 1.0f) {
                int scaledWidth = (int) (bitmap.getWidth() * ratio);
                int scaledHeight = (int) (bitmap.getHeight() * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Null is ignored. Other bitmaps are passed to UMovUtils.recycleBitmapAndCallAsyncSystemGC, so
     * callers must not use the bitmap afterwards.
     */
    public static void releaseBitmapForFreeMemory(Bitmap bitmapToRecycle) {
        if (bitmapToRecycle != null) {
            UMovUtils uMovUtils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
            uMovUtils.recycleBitmapAndCallAsyncSystemGC(bitmapToRecycle);
        }
    }
}
