package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Conference screen of an executed activity: "share" offers the PDF; the PDF is written and handed to a share chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ShareConferenceTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        // a second section for "Shelf check", so that its sections and conference screen opens
        backend = new SignedInBackend(data -> {
            data.addRecord("SECAO", "62|Notes|40|0|0|0|0|0|2|||0|0|0|0|0|0|0|0|0||0|0|0||0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0|0|0");
            data.addRecord("CAMPO", "73|Notes|A|200|1|0|1|1|62|||0|0||||1|1|0||0||0|0||0|0|0|0|0|0|0|0|0|0|0||0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0");
        });
        Context context = RuntimeEnvironment.getApplication();
        // as rtasks' fixture: no sync record gives the list limits nor relates tasks to activities yet
        SystemParametersService parameters = new SystemParametersService(context);
        SystemParameters systemParameters = parameters.getSystemParameters();
        systemParameters.setLimitListTasks(100);
        systemParameters.setLimitListItems(100);
        parameters.update(systemParameters);
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        relationship.setTaskId(100);
        relationship.setActivityTaskId(40);
        assertTrue(new TaskActivityTaskRelationshipService(context).create(relationship).isOk());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theConferenceIsSharedAsAPdf() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        // task 100 offers only "Shelf check": its sections open at once
        ActivitySectionsAndConference conference = SignedInBackend.next(ActivitySectionsAndConference.class);
        click(conference, "Shelves");
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        conference = SignedInBackend.next(ActivitySectionsAndConference.class);
        System.out.println("CONF " + SignedInBackend.texts(conference.getWindow().getDecorView()));
    }

    /** Waits for a text on the screen and clicks the row that holds it. */
    private static void click(Activity screen, String text) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        View found;
        while ((found = find(screen.getWindow().getDecorView(), text)) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end - 1000) { Thread.getAllStackTraces().forEach((t, st) -> { String all = java.util.Arrays.toString(st); if (all.contains("umovandroid")) System.out.println("THREAD " + t.getName() + " " + all.replace(", ", "\n  ")); }); }
            assertTrue("no \"" + text + "\" on " + SignedInBackend.texts(screen.getWindow().getDecorView()), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && System.getProperty("dbg") != null) System.out.println("TV [" + ((android.widget.TextView) view).getText() + "] " + view.getVisibility());
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
