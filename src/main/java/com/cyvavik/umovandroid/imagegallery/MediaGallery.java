/*
 * Reads media chosen from the device gallery and starts the pickers that choose it.
 * getMediaFromGallery copies a content URI's bytes into memory. getExifInterfaceOfImageFromGallery
 * reads EXIF metadata through a file path resolved from the URI. openGallery forwards the request,
 * with the field id, to launchers on the hosting ActivityFields. All three depend on the Context
 * given at construction.
 */
package com.cyvavik.umovandroid.imagegallery;

import android.content.Context;
import android.net.Uri;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UriUtils;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.media.ExifInterface;

public class MediaGallery {

    public final Context context;

    public MediaGallery(Context context) {
        this.context = context;
    }

    /**
     * Returns the whole content as one array, so a large video is held in memory in full. Any
     * exception while opening or reading yields null instead of a partial array.
     */
    public byte[] getMediaFromGallery(Uri imageUri) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = context.getContentResolver()
                    .openInputStream(imageUri);
            out = new ByteArrayOutputStream();

            // Reads in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }

            out.flush();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Errors while closing are only logged, so they cannot replace the value already
            // chosen for return.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the ExifInterface from the file path resolved for the URI. Any exception, including one from path
     * resolution, yields null.
     */
    public ExifInterface getExifInterfaceOfImageFromGallery(Uri uri) {
        try {
            return
                    new ExifInterface(
                            new UriUtils(context).getPathByUri(uri)
                    );
        } catch (Exception e) {
            return null;
        }
    }

    // selectedMediaType: 0 = image, 1 = video
    public void openGallery(Field f, int selectedMediaType) {
        // Nothing happens unless the context is an ActivityFields, and any selectedMediaType other
        // than 0 or 1 is ignored.
        if (context instanceof ActivityFields) {
            final ActivityFields activityFields = ((ActivityFields) context);

            switch (selectedMediaType) {
                case 0:
                    activityFields.launchMediaPickerImageLauncher(f.getId());
                    break;
                case 1:
                    activityFields.launchMediaPickerVideoLauncher(f.getId());
                    break;
            }
        }
    }
}
