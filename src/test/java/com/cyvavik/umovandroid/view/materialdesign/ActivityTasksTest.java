package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.view.ActivityActivities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** After login and the first sync, the task list holds the backend's tasks; a task opens its activities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityTasksTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void theTaskListHoldsTheSyncedTasksAndATaskOpensItsActivities() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tasks.findViewById(R.id.recyclerViewTasks);
        // the group header, then a card per task in the backend's order
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();

        ActivityActivities activities = SyncedBackend.next(ActivityActivities.class);
        assertEquals(List.of("Visit Central Bakery", "Shelf check", "Customer signature"),
                texts(activities.getWindow().getDecorView(), new ArrayList<>()));
    }
}
