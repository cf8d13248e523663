/*
 * Checks that finalizing an activity whose field feeds a new schedule opens the scheduling page in
 * a WebView. setUp adds the activity, its section and its date field to the data synced for task
 * 100. The test opens the task, picks the activity, types a date, saves, and checks the URL the
 * page loads.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An activity whose form asks for the next visit: finalizing it opens the scheduling page of the management panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class CreateSchedulingTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        // an activity of task 100 whose section creates a new schedule (nova_agenda) from the date
        // of its field with the structural function dataini_nova_agenda
        backend = new SignedInBackend(data -> {
            // The rows are linked by ids: activity 42 is tied to task 100, section 63 belongs to
            // activity 42, and field 74 belongs to section 63.
            data.addRecord("ATIVIDADE", "42|Next visit|3|0|0|0|0|0|0|0|0|0||||0||0|0|0|0|0|0|0|||0|0|0||0|0||0|0|||0|0|0|0|0||0|0");
            data.addRecord("MIXATIVIDADELOCAL", "53|42|30|1|0");
            data.addRecord("ATIVIDADETAREFA", "83|100|42|0|0|0");
            data.addRecord("SECAO", "63|Scheduling|42|0|0|0|0|0|1|||0|0|0|0|0|0|0|0|0||0|0|0||0|0|0|0|0|0|0|1|nova_agenda|0|0|0|0|0|0|0|0|0|0");
            data.addRecord("CAMPO", "74|Next visit on|A|20|1|0|1|1|63|||0|0||||1|1|0||0||0|0||0|0|0|0|0|0|0|0|0|0|0|dataini_nova_agenda|0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0");
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void finalizingTheActivityOpensTheSchedulingPage() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        // Runs pending main-looper work so the task list's rows are laid out before a child is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        RecyclerView offered = activities.findViewById(R.id.recyclerViewActiviesLR);
        for (int i = 0; i < offered.getChildCount(); i++) {
            // Every offered row whose texts include the activity name is clicked.
            if (SignedInBackend.texts(offered.getChildAt(i)).contains("Next visit")) offered.getChildAt(i).performClick();
        }
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // One component, because section 63 has only field 74.
        assertEquals(1, components.getChildCount());
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("2026-12-22");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        ActivityCreateSchedulingInWebview page = SignedInBackend.next(ActivityCreateSchedulingInWebview.class);
        String url = shadowOf((WebView) page.findViewById(R.id.createSchedulingWebview)).getLastLoadedUrl();
        // The URL must carry an authorization parameter and a data parameter that names task 100
        // as origin and the typed date as initialDate. The URL itself is the assertion message.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/managementpanel/standalone/views\\?authorization=[^&]+&data=.*\"originTaskId\":100.*\"initialDate\":\"2026-12-22\".*"));
    }
}

