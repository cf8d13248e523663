/*
 * Photo manager whose photo lives at a caller-supplied URI. The file path is resolved from that
 * URI through UriUtils each time the photo is decoded or its bytes are read. imagePath therefore
 * stays null until decodeImage runs, and the one-argument constructor leaves imageUri null.
 */
package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvavik.umovandroid.util.UriUtils;

import java.io.File;
import java.io.IOException;

public class ImageManagerForExternalCameraAppWithUri extends ImageManager {

    /**
     * The uri of the photo file
     */
    public Uri imageUri;

    public ImageManagerForExternalCameraAppWithUri(Context context) {
        super(context);
    }

    public ImageManagerForExternalCameraAppWithUri(Context context, Uri imageUri) {
        super(context);
        this.imageUri = imageUri;
    }

    @Override
    public Bitmap decodeImage() {
        UriUtils uriUtils = new UriUtils(getContext());
        // The base decodeImage and its EXIF load read imagePath, so the path has to be resolved
        // from the URI first.
        setImagePath(uriUtils.getPathByUri(imageUri));
        return super.decodeImage();
    }

    @Override
    public Intent getIntentForPhotoCapture() {
        // EXTRA_OUTPUT points the camera at imageUri, and the permission on imageUri is granted.
        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Setting the package before the permission grant means that, with the toggle on, only
        // that package receives access to imageUri.
        setIntentToUseTimeStampCameraFreeAsDefaultCameraApp(camIntent);
        resolveIntentPermissionFromFileProvider(camIntent, imageUri);
        return camIntent;
    }

    @Override
    public byte[] loadOriginalPhotoFile() throws IOException {
        UriUtils  utils = new UriUtils(getContext());
        // The resolved path is not stored, so unlike decodeImage this leaves imagePath untouched
        // for deleteTempImageFile.
        return super.loadOriginalPhotoFile(new File(utils.getPathByUri(imageUri)));
    }
}
