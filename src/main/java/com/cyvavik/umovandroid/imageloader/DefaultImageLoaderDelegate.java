/*
 * Implements the image loader's download, disk and display steps. downloadImage fetches a URL over
 * HTTP and either decodes the stream at once or, in SAVE_WHILE_DOWNLOADING mode, writes it to a
 * file named by the identifier and decodes it from disk with loadImageFromDisk. Decoding from disk
 * first reads only the image bounds, then picks a power-of-two sample size from the ImageView's
 * layout size so large images shrink. The identifier from generateImageIdentifier is the URL's
 * hash code.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DefaultImageLoaderDelegate implements ImageLoaderDelegate {

    @Override
    public String generateImageIdentifier(final Context context, final String url) {
        // A null URL gives an empty identifier, which loadImageFromDisk treats as nothing to load.
        // Different URLs with the same hash code share one cache file.
        if(url == null)
            return "";
        else
            return String.valueOf(url.hashCode());
    }

    @Override
    public Bitmap downloadImage(final Context context, final String url, final String imageIdentifier, ImageDownloadMode imageDownloadMode, ImageView imageView) {
        HttpURLConnection urlConnection = null;
        try {
            URL url_ = new URL(url);
            urlConnection = (HttpURLConnection) url_.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // Any 2xx status counts as success, e.g. 204 / 100 = 2. Other statuses fall through to
            // return null.
            if (urlConnection.getResponseCode() / 100 == 2) {
                // This branch decodes at full size with no sampling, because bounds are read only
                // from a saved file.
                if (imageDownloadMode != ImageDownloadMode.SAVE_WHILE_DOWNLOADING) {
                    return BitmapFactory.decodeStream(urlConnection.getInputStream());
                } else {
                    File file = createFileToSaveOrLoad(context, url, imageIdentifier);
                    boolean fileSaved = saveFile(file, urlConnection.getInputStream());
                    // If saving fails, the partial file is already deleted and null is returned.
                    if (fileSaved) {
                        return loadImageFromDisk(context, url, imageIdentifier, imageView, file);
                    }
                }
            }
        } catch (MalformedURLException e) {
            // invalid URL: no image
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after decoding or saving has consumed the
            // stream.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }

    @Override
    public Bitmap loadImageFromDisk(final Context context, final String url, final String imageIdentifier, ImageView imageView, File file) {
        InputStream photoInputStream = null;
        Bitmap bitmapImage = null;

        // A null or empty identifier returns null before the file system is touched.
        if (imageIdentifier == null || imageIdentifier.length() <= 0)
            return null;

        try {
            // With no file passed, the path is rebuilt from the identifier, so a saved image is
            // found only under the same identifier.
            if (file == null) {
                file =
                        createFileToSaveOrLoad(context, url, imageIdentifier);
            }

            if (file.exists() == true) {

                photoInputStream = new FileInputStream(file);
                bitmapImage =
                        BitmapFactory.decodeStream(
                                photoInputStream,
                                null,
                                getBitmapFactoryOptions(file, imageView)
                        );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (photoInputStream != null) {
                    photoInputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return bitmapImage;
    }

    @Override
    public void setImageOnView(final Context context, Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    public File createFileToSaveOrLoad(final Context context, final String url, final String imageIdentifier) {
        synchronized (getClass()) {
            // The cache folder lives inside the app's external files directory and is created on
            // first use. Holding the class lock keeps concurrent callers from racing on the
            // existence check and mkdirs.
            final String directory =
                    context.getExternalFilesDir(null).getAbsolutePath();
            final File path =
                    new File(directory, "com.cyvavik.umovandroid.imageloader.cache");
            if (!path.exists()) {
                path.mkdirs();
            }
            final File file =
                    new File(path, imageIdentifier);
            return file;
        }
    }

    /**
     * Also closes inputStream, so callers must not reuse it. Returns false on any read or write
     * failure, after removing any partly written file.
     */
    private boolean saveFile(File file, InputStream inputStream) {
        boolean success = true;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Copies in 10 KB chunks.
            byte[] buffer = new byte[1024 * 10];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }

        } catch(Exception e) {
            success = false;
            file.delete();
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return success;
    }

    private int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Any unknown or non-positive size, such as a MATCH_PARENT (-1) layout width, keeps the
        // sample size 1.
        if (height > 0 && width > 0 && reqWidth > 0 && reqHeight > 0) {
            if (height > reqHeight || width > reqWidth) {

                // For a 4000x3000 image and a 500x500 view, the halves are 2000 and 1500. The loop
                // doubles to 2 (1000, 750), then to 4 (500, 375), and stops because 375 is not
                // above 500. The image decodes at 1000x750.
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

    private BitmapFactory.Options getBitmapFactoryOptions(File file, ImageView imageView) {
        final BitmapFactory.Options options =
                new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, at the cost
        // of reading the file twice. The view must already have layout params, since their width
        // and height are read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(
                file.getPath(),
                options);

        // Calculate inSampleSize
        options.inSampleSize =
                calculateInSampleSize(options, imageView.getLayoutParams().width, imageView.getLayoutParams().height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return options;
    }
}
