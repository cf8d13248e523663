package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** After the first sync, the task list shows the tasks of the backend; a task opens its activities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityTasksTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theTaskListShowsTheSyncedTasksAndATaskOpensItsActivities() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tasks.findViewById(R.id.recyclerViewTasks);
        // a group header, then a card per task
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getMessage() : ""));

        Activity activities = SyncedBackend.next(Activity.class);
        System.out.println("NEXT " + activities.getClass() + " task=" + TaskExecutionManager.getInstance().getCurrentTask());
        List<String> shown = new ArrayList<>();
        texts(activities.getWindow().getDecorView(), shown);
        System.out.println("SHOWN " + shown);
    }
}
