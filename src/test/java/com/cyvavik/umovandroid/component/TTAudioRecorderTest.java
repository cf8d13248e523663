/*
 * Tests audio recording under Robolectric with the app's Application class. The first test builds
 * an audio field on a bare screen, holds its button for two seconds through touch events, and
 * checks that the answer is set and the recorder is hidden. The second signs in with an activity
 * that is recorded while it runs and a maximum record time of 3. It opens a task and then that
 * activity, and checks that the recording service is started with 3 minutes.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.AudioRecordForActivityTaskService;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An audio field records while its button is held: on release the recording is the field's
 * answer and the player replaces the recorder. An activity recorded while it runs records for the
 * maximum time the server sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class TTAudioRecorderTest {

    @Test
    public void holdingTheButtonRecordsTheAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device's player knows every recording as a 2 s audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // WaitingNFCActivity only serves as a host screen for the component's view.
        Activity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
        Field field = new Field();
        field.setId(60);
        // "AR" is the type code the factory must turn into TTAudioRecorder; accepting null keeps
        // an empty field valid.
        field.setFieldType("AR");
        field.setAcceptNull(true);
        // A separate TaskExecutionManager is used here, not the singleton.
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, screen, new TaskExecutionManager());
        assertTrue(component.getClass().getName(), component instanceof TTAudioRecorder);
        View view = component.createView(screen, true);
        View button = view.findViewById(R.id.recorderButton);

        // Down and up share the down time t, and the up event comes 2000 ms later, matching the 2
        // s audio the player reports; the looper is idled after each event so the work they post
        // runs.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The answer must not be empty; the message shows the answer if the check fails.
        assertTrue(component.getAnswer(), component.getAnswer().length() > 0);
        // Once recorded, the recorder layout is gone, which leaves the player in its place.
        assertEquals(View.GONE, view.findViewById(R.id.recorderLayout).getVisibility());
    }

    @Test
    public void anActivityRecordedWhileRunningRecordsForTheServersMaximumTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // "Shelf check" is recorded until it is finalized or its time runs out; the server allows 3 minutes
        SignedInBackend backend = new SignedInBackend(data -> {
            data.addRecord("ATIVIDADE", "40|Shelf check|1|0|0|0|0|0|0|0|0|0||||0||0|0|0|0|0|0|0|||0|0|0||1|0||0|0|||0|0|0|0|0||0|0");
            data.setSystemParameter("maxRecordTimeForActivityTaskInMinutes", "3");
        });
        try {
            // The task list is built from the backend's intent, and the looper is idled so its
            // rows are laid out before a row is clicked.
            ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
            ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
            ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();

            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (started != null && AudioRecordForActivityTaskService.class.getName().equals(started.getComponent().getClassName())) {
                    // The start intent must carry the server's maximum of 3 minutes.
                    assertEquals(3, started.getIntExtra(AudioRecordForActivityTaskService.MAX_RECORD_TIME_FOR_ACTIVITY_TASK_IN_MINUTES, 0));
                    return;
                }
                if (started == null) Thread.sleep(10);
            }
            fail("the recording of the activity is not started");
        } finally {
            // The backend is stopped even when no recording start is found.
            backend.stop();
        }
    }
}
