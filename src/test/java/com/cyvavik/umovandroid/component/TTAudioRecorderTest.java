package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An audio field records while its button is held: on release the recording is the field's
 * answer and the player replaces the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class TTAudioRecorderTest {

    @Test
    public void holdingTheButtonRecordsTheAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device's player knows every recording as a 2 s audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
        Field field = new Field();
        field.setId(60);
        field.setFieldType("AR");
        field.setAcceptNull(true);
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, screen, new TaskExecutionManager());
        assertTrue(component.getClass().getName(), component instanceof TTAudioRecorder);
        View view = component.createView(screen, true);
        View button = view.findViewById(R.id.recorderButton);

        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(component.getAnswer(), component.getAnswer().length() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.recorderLayout).getVisibility());
    }
}
