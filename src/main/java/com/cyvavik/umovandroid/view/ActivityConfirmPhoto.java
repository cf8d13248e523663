/*
 * Shows a captured photo file so the user can accept or reject it, and returns that choice as the
 * activity result. onCreateBusiness reads the File from the intent and finds the ImageView.
 * onStart decodes the file, applies the EXIF-based transform and displays it. onConfirm returns
 * RESULT_OK with a file Uri, while onDontConfirm returns RESULT_CANCELED.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.io.File;
import java.io.IOException;

import android.media.ExifInterface;

public class ActivityConfirmPhoto extends TTActivity {

    public static final String ID_EXTRA_PHOTO_FILE = "com.cyvavik.umovandroid.view.ActivityConfirmPhoto.photoFile";

    private ImageView imageView;
    private File photoFile;

    public void onConfirm(View view) {
        Intent resultIntent = new Intent();
        // The result data is a file-scheme Uri built from photoFile.
        Uri contentUri = Uri.fromFile(photoFile);
        resultIntent.setData(contentUri);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_photo);

        this.photoFile = (File)getIntent().getSerializableExtra(ID_EXTRA_PHOTO_FILE);
        imageView = (ImageView)findViewById(R.id.activity_confirm_photo_image_view);
    }

    public void onDontConfirm(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing file or an undecodable bitmap leaves the view empty; an IOException while
        // reading EXIF is only logged.
        if (photoFile != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());

                if (bitmap != null) {
                    ExifInterface exifData = new ExifInterface(photoFile.getPath());
                    MediaHistoricalService mediaHistoricalService  = new MediaHistoricalService(this);
                    Bitmap transformedImage = mediaHistoricalService.applyTransformOnImageFromExif(bitmap, exifData);
                    imageView.setImageBitmap(transformedImage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
