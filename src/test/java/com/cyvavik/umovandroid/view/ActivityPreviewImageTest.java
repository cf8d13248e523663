/*
 * Checks both outcomes of the image preview screen when it is given an image Uri as intent data.
 * The confirm button finishes the screen with RESULT_OK and returns the same Uri. The delete
 * button finishes it with RESULT_CANCELED.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.gorgulho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityPreviewImageTest {

    @Test
    public void confirmingReturnsThePreviewedImageAndDeletingCancels() {
        // The Uri points at a drawable packaged with the app, so the screen has a real resource to
        // show without any file on disk.
        Uri photo = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.drawable.ic_launcher);
        Intent intent = new Intent().setData(photo);
        Activity confirmed = Robolectric.buildActivity(ActivityPreviewImage.class, intent).setup().get();
        confirmed.findViewById(R.id.btnConfirm).performClick();

        ShadowActivity shadow = Shadows.shadowOf(confirmed);
        assertTrue(confirmed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo, shadow.getResultIntent().getData());

        // A second screen is built from the same intent, so the delete button is tested on a fresh
        // instance and not on the one already finished.
        Activity deleted = Robolectric.buildActivity(ActivityPreviewImage.class, intent).setup().get();
        deleted.findViewById(R.id.btnDelete).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(deleted).getResultCode());
    }
}
