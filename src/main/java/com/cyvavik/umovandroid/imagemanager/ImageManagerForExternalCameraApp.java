/*
 * Photo manager for an external camera app that writes to a fixed imageTmp.jpg in the app's
 * external Pictures directory. The capture intent passes a URI for that file as EXTRA_OUTPUT and
 * grants access to it. Decoding, byte loading and deletion all use the same path, so each capture
 * overwrites the previous one.
 */
package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.IOException;

public class ImageManagerForExternalCameraApp extends ImageManager {

    public ImageManagerForExternalCameraApp(Context context) {
        super(context, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/imageTmp.jpg");
    }

    @Override
    public Bitmap decodeImage() {
        return super.decodeImage();
    }

    @Override
    public Intent getIntentForPhotoCapture() {
        UMovUtils uMovUtils = new UMovUtils(getContext());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The package restriction is set before permissions are granted, so when the toggle is on
        // only that package's activities are found and granted access.
        setIntentToUseTimeStampCameraFreeAsDefaultCameraApp(intent);
        Uri imageUri = uMovUtils.getUriForFile(getContext(), new File(getImagePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        resolveIntentPermissionFromFileProvider(intent, imageUri);
        return intent;
    }

    @Override
    public byte[] loadOriginalPhotoFile() throws IOException {
        return super.loadOriginalPhotoFile(new File(getImagePath()));
    }
}
