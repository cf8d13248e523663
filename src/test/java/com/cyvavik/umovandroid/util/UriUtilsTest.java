/*
 * Checks that UriUtils.getPathByUri turns URIs back into file paths. A FileProvider content URI
 * made for a photo leads to that file's canonical path, the "internal_files" root maps under the
 * app's files directory, an unknown root gives null, and a file URI gives its own path.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPhotoUriHandedToTheCameraAppLeadsBackToItsFile() throws Exception {
        // the device's external storage holds the app's external files, as a phone's does
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        File photo = new File(context.getExternalFilesDir(null), "photos/capture.jpg");
        // FileProvider.getUriForFile throws when the authority has no provider configured for it,
        // or when the file is outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, "com.cyvavik.gorgulho.provider", photo);

        // The canonical form resolves symbolic links and relative parts, so both paths are
        // compared in one form.
        assertEquals(photo.getCanonicalPath(), new UriUtils(context).getPathByUri(uri));
    }

    @Test
    public void eachConfiguredProviderRootMapsToItsFolder() {
        Uri uri = Uri.parse("content://com.cyvavik.gorgulho.provider/internal_files/photos/a.jpg");

        // The path after the root name, "photos/a.jpg", is joined onto the app's files directory.
        assertEquals(new File(context.getFilesDir(), "photos/a.jpg").getPath(), new UriUtils(context).getPathByUri(uri));
        // "other" is not one of the provider's roots, so no path is found.
        assertNull(new UriUtils(context).getPathByUri(Uri.parse("content://com.cyvavik.gorgulho.provider/other/a.jpg")));
        // A file URI is not resolved through the provider; its own path comes back unchanged.
        assertEquals("/sdcard/a.jpg", new UriUtils(context).getPathByUri(Uri.parse("file:///sdcard/a.jpg")));
    }
}
