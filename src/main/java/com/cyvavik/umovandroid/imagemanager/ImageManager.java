/*
 * Base class for photo capture managers, sharing a context, a photo path and a feature toggle that
 * is read once when the object is built. Subclasses supply the capture intent and the raw-byte
 * load. This class decodes the photo into a bitmap, loads its EXIF data, reads a file fully into
 * bytes, deletes the photo file and grants URI permissions to camera apps. imagePath is the state
 * these calls share, so it must be set by a constructor or setImagePath before decoding, reading
 * or deleting.
 */
package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import android.media.ExifInterface;

public abstract class ImageManager {

    /**
     * Object that encapsulates manipulation of the Exif interface of a photo
     */
    public ExifInterface exifInterface;
    /**
     * The android Context to manage the application
     */
    public final Context context;
    /**
     * The path photo
     */
    public String imagePath;
    /**
     * Object that encapsulates the enabling and disabling feature toggles
     */
    public final FeatureToggle featureToggle;

    public ImageManager(Context context) {
        this(context, null);
    }

    public ImageManager(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
    }

    /**
     * Static and uses the no-argument toggle service. With inSampleSize 2 the decoded width and
     * height are halved (a quarter of the pixels); with 4 they are quartered.
     */
    public static BitmapFactory.Options bitmapOptionToImageButton(){
        BitmapFactory.Options opt = new BitmapFactory.Options();

        if(new FeatureToggleService().getFeatureToggle().isShowThumbnailImageWithMoreQuality()) {
            opt.inSampleSize = 2;
        }else{
            opt.inSampleSize = 4;
        }
        return opt;
    }

    /**
     * Any failure, such as a null path, an unreadable file or exifInterface left null, is printed
     * and swallowed, so decodeImage still goes on to decode the bitmap.
     */
    private void loadImageExif() {
        try {
            setExifInterface(imagePath);
            ExifInterface exif = this.exifInterface;
            exif.getAttribute("FNumber");
            exif.getAttribute("DateTime");
            exif.getAttribute("ExposureTime");
            exif.getAttribute("Flash");
            exif.getAttribute("FocalLength");
            exif.getAttribute("ISOSpeedRatings");
            exif.getAttribute("Make");
            exif.getAttribute("Model");
            exif.getAttribute("Orientation");
            exif.getAttribute("WhiteBalance");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap decodeImage(){
        // EXIF is loaded before decoding so getExifInterface returns it afterwards without reading
        // the file again.
        loadImageExif();
        return ImageUtils.createBitmapFromFile(this.getContext(), imagePath);
    }

    /**
     * @return the context.
     */
    public Context getContext() {
        return context;
    }

    private void setExifInterface(String filePath) {
        try {
            if (filePath.startsWith("content://")
                    || filePath.startsWith("file://")) {
                Uri photoUri = Uri.parse(filePath);
                InputStream stream = context.getContentResolver().openInputStream(photoUri);
                try {
                    this.exifInterface = new ExifInterface(stream);
                } finally {
                    stream.close();
                }
            } else {
                this.exifInterface = new ExifInterface(filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.exifInterface = null;
        }
    }

    /**
     * @return the exifInterface, if not load before then fires the load.
     */
    public ExifInterface getExifInterface() {
        // Retries on every call for as long as loading keeps failing, since a failed load leaves
        // the field null.
        if (this.exifInterface == null) {
            this.loadImageExif();
        }
        return exifInterface;
    }

    /**
     * Loads and returns the bitmap of the photo file.
     *
     * @return the resized original bitmap of the file.
     */
    public Bitmap loadResizedImagePhotoFile() throws IOException {
        Bitmap bitmap = decodeImage();
        // A null bitmap is turned into an IOException so callers handle one failure path.
        if(bitmap == null){
            throw new IOException();
        }
        return bitmap;
    }

    /**
     * Loads and returns the bytes of the photo file.
     *
     * @return the exactly original photo file
     */
    public abstract byte[] loadOriginalPhotoFile() throws IOException;

    /**
     * Gets the intent to open the camera for photo capture.
     */
    public abstract Intent getIntentForPhotoCapture();

    public byte[] loadOriginalPhotoFile(File file) throws IOException {

        // A null, missing or directory file yields an empty array, not an exception, so callers
        // must check the length.
        if (file != null && file.exists() && !file.isDirectory()) {
            // Creates the payload with the file data
            int size = (int) file.length();
            byte[] buffer = new byte[size];
            BufferedInputStream buf = null;
            try {
                buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(buffer, 0, size);
            } catch (Throwable t) {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The stream is closed before the original throwable is rethrown, so the caller
                // still sees the failure.
                throw t;
            }
            try {
                buf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return buffer;
        } else {
            return new byte[0];
        }
    }

    /**
     * A null path makes the File constructor throw, which is caught and printed, as are any other
     * failures.
     */
    public void deleteTempImageFile() {
        try {
            File imageTmpFile = new File(getImagePath());
            if (imageTmpFile.exists()) {
                imageTmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * @param imagePath the imagePath to set
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIntentToUseTimeStampCameraFreeAsDefaultCameraApp(Intent intent) {
        // Only when the toggle is on, the intent is limited to the one package named here;
        // otherwise any camera app may handle it.
        if(featureToggle.isEnableTimeStampCameraFreeAppAsDefaultCameraApp()) {
            intent.setPackage("com.jeyluta.timestampcamerafree");
        }
    }

    /**
     * Grants read and write access on the URI to every activity that resolves the intent, so the
     * camera app chosen can write the photo there. A null URI skips this, and query or grant
     * failures are printed, not thrown.
     */
    public void resolveIntentPermissionFromFileProvider(Intent intent, Uri imageUri){
        if (imageUri != null) {
            try {
                List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
