/*
 * Writes a captured camera photo to a file in the app's external files directory and waits for the
 * write to finish. It then sets the action result to start the photo confirmation screen for a
 * result, passing that file as an extra.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivityConfirmPhoto;

import java.io.File;

import io.fotoapparat.result.PhotoResult;

public class ActionActivityCameraTakePhoto extends LinkedAction {
    private final PhotoResult photoResult;

    public ActionActivityCameraTakePhoto(Activity activity, PhotoResult photoResult) {
        super(activity);
        this.photoResult = photoResult;
    }

    @Override
    public void doAction() {
        try {
            // Every capture is written to the same imageTmp path rather than to a uniquely named
            // file.
            File file = createTempFileToStorePhoto();
            // Blocks until the photo has been written to the file
            photoResult.saveToFile(file).await();
            goToPhotoConfirmation(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createTempFileToStorePhoto() {
        File fileToStorePhoto = new File(getActivity()
                .getExternalFilesDir(null) + "/imageTmp");

        return fileToStorePhoto;
    }

    private void goToPhotoConfirmation(File photoFile) {
        Intent intentToConfirmPhoto = new Intent(getActivity(), ActivityConfirmPhoto.class);

        intentToConfirmPhoto.putExtra(ActivityConfirmPhoto.ID_EXTRA_PHOTO_FILE, photoFile);

        getResult().setStartActivityForResult(true);
        getResult().setIntent(intentToConfirmPhoto);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
