/*
 * Photo manager for the in-app camera: the capture intent opens ActivityCamera, and the original
 * bytes are read from imagePath. The URI constructor keeps only the URI's path component.
 */
package com.cyvavik.umovandroid.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.view.ActivityCamera;

import java.io.File;
import java.io.IOException;

public class ImageManagerForEmbeddedCamera extends ImageManager {

    public ImageManagerForEmbeddedCamera(Context context) {
        super(context);
    }

    public ImageManagerForEmbeddedCamera(Context context, Uri imageUri) {
        super(context, imageUri.getPath());
    }

    @Override
    public Intent getIntentForPhotoCapture() {
        return new Intent(getContext(), ActivityCamera.class);
    }


    @Override
    public byte[] loadOriginalPhotoFile() throws IOException {
        // With the one-argument constructor imagePath stays null, and new File(null) throws a
        // NullPointerException unless setImagePath was called first.
        return super.loadOriginalPhotoFile(new File(getImagePath()));
    }
}
