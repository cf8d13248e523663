package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * The steps of ImageLoader that can be replaced: naming, downloading, reading from disk and
 * showing an image. DefaultImageLoaderDelegate is the default.
 */
public interface ImageLoaderDelegate {

    String generateImageIdentifier(Context context, String url);

    Bitmap downloadImage(Context context, String url, String imageIdentifier, ImageDownloadMode imageDownloadMode, ImageView imageView);

    Bitmap loadImageFromDisk(Context context, String url, String imageIdentifier, ImageView imageView, File file);

    void setImageOnView(Context context, Bitmap bitmap, ImageView imageView);

}
