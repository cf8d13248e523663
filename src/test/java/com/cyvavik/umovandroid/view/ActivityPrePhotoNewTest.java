/*
 * Tests photo capture in ActivityPrePhotoNew, running under UMovApplication. setUp puts task 40,
 * activity task 41 and historical 42 into the TaskExecutionManager singleton as the current
 * execution. Activity task 41 asks for exactly one photo. The test clicks capture, answers the
 * camera request with a JPEG written where the app expects it, and polls the PHOTOHISTORICAL table
 * until the saved row appears. tearDown stops pending asynchronous actions and clears the
 * PhotoManager and TaskExecutionManager singletons, so no current task or photo counter carries
 * over to the next test.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.SafetyAsyncExecution;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photos of an activity: the capture button opens the camera app for a result, and the photo
 * it leaves is kept as the activity's photo #1 in the media historical.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityPrePhotoNewTest {

    @Before
    public void setUp() {
        // The PhotoManager singleton is released first, so its photo counter starts from nothing
        // in this test.
        PhotoManager.releaseInstance();
        TaskExecutionManager manager = TaskExecutionManager.getInstance();
        Task task = new Task();
        task.setId(40);
        manager.setCurrentTask(task);
        ActivityTask activityTask = new ActivityTask();
        activityTask.setId(41);
        // With both the minimum and the maximum at 1, the activity takes exactly one photo.
        activityTask.setPhotosMinCount(1);
        activityTask.setPhotosMaxCount(1);
        manager.setCurrentActivityTask(activityTask);
        ActivityHistorical historical = new ActivityHistorical();
        historical.setId(42);
        manager.setCurrentActivityHistorical(historical);
    }

    @After
    public void tearDown() {
        // Pending asynchronous actions are stopped before the singletons they might use are
        // cleared.
        new SafetyAsyncExecution().shutdownAction();
        PhotoManager.releaseInstance();
        // Clearing the static instance leaves the next test without this test's task, activity and
        // historical.
        TaskExecutionManager.instance = null;
    }

    @Test
    public void aPhotoFromTheCameraAppIsKeptForTheActivity() throws Exception {
        Activity screen = Robolectric.buildActivity(ActivityPrePhotoNew.class).setup().get();
        screen.findViewById(R.id.capturePhoto).performClick();

        ShadowActivity.IntentForResult camera = null;
        // The camera request can follow work posted to the main looper, so each try idles the
        // looper and checks again, for up to 1000 tries about 10 ms apart.
        for (int i = 0; i < 1000 && camera == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            camera = shadowOf(screen).getNextStartedActivityForResult();
            if (camera == null) Thread.sleep(10);
        }
        assertNotNull("the camera app is asked for a photo", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT tells the camera app where to write its photo.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera app writes its photo where the app asked
        File taken = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageTmp.jpg");
        // The Pictures folder under the external files directory may not exist yet, and
        // FileOutputStream does not create folders.
        taken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(taken)) {
            // A real 64x48 JPEG is written, so the file holds actual image data and the size check
            // at the end passes.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers RESULT_OK for the camera request to the screen's
        // onActivityResult, as the camera app would on return.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        String path = null;
        for (int i = 0; i < 1000 && path == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The row must hold photo number 1, historical 42 and task 40, the values placed in
            // setUp.
            try (Cursor c = DataBaseManager.getInstance(screen).getSqLiteDatabase().rawQuery(
                    "select fileNameWithPath, photoNumber, activityHistoricalId, taskId from PHOTOHISTORICAL", null)) {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                    assertEquals(1, c.getInt(1));
                    assertEquals(42, c.getLong(2));
                    assertEquals(40, c.getLong(3));
                }
            }
            if (path == null) Thread.sleep(10);
        }
        // Reached only when all 1000 tries pass without a saved row.
        if (path == null) fail("no photo kept");
        // The saved path must point to a file with content, not just a database entry.
        assertTrue(path, new File(path).length() > 0);
        // The counter of 1 matches the single photo the activity allows.
        assertEquals(1, PhotoManager.getInstance(screen).getPhotoCounter());
    }
}
