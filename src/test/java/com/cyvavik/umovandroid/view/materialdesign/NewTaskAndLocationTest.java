package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityCreateNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityLocationEditNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** A new task for a location found on the backend, and a new location, from the side menu of the task list: both go to the backend, and the list comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class NewTaskAndLocationTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(ActivityLocationEditNew screen, String label, String value) {
        ViewGroup fields = screen.findViewById(R.id.activity_location_edit_new_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            TextView title = field.findViewById(R.id.ttcomponent_title);
            if (title != null && title.getText().toString().equalsIgnoreCase(label)) {
                ((EditText) field.findViewById(R.id.ttTextBoxEditTextNew)).setText(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    @Test
    public void aNewTaskForALocationFoundOnTheBackendIsSentAndTheTaskListComesBack() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        SyncedBackend.chooseFromMenu(tasks, LanguageService.getValue(tasks, "listTasks.action.includeTask"));
        ActivityCreateNewTaskNew search = SignedInBackend.next(ActivityCreateNewTaskNew.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.ttTextBoxEditTextNew)).setText("Bakery");
        search.findViewById(R.id.confirmSearchLocation).performClick();

        // the backend finds one location, so its confirmation opens at once
        ActivityConfirmAddNewTaskNew confirm = SignedInBackend.next(ActivityConfirmAddNewTaskNew.class);
        shadowOf(Looper.getMainLooper()).idle();
        confirm.findViewById(R.id.confirmCreateNewTask).performClick();

        SignedInBackend.next(ActivityTasks.class);
        String sent = backend.server.data().received().stream()
                .filter(r -> r.contains("CONFIRMACAONOVATAREFA=")).findFirst().orElse("");
        // location 30, Central Bakery
        assertTrue(sent, sent.contains("CONFIRMACAONOVATAREFA=30|"));
    }

    @Test
    public void aNewLocationIsSentToTheBackendAndTheTaskListComesBack() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        SyncedBackend.chooseFromMenu(tasks, LanguageService.getValue(tasks, "listTasks.action.createNewLocal"));
        ActivityLocationEditNew edit = SignedInBackend.next(ActivityLocationEditNew.class);
        shadowOf(Looper.getMainLooper()).idle();

        // the fields show their names
        type(edit, "Description", "South Market");
        type(edit, "City", "Canoas");
        edit.findViewById(R.id.confirmEditLocation).performClick();

        SignedInBackend.next(ActivityTasks.class);
        String sent = backend.server.data().received().stream()
                .filter(r -> r.contains("DADOSLOCALATENDIMENTO=")).findFirst().orElse("");
        assertTrue(sent, sent.contains("|South Market|") && sent.contains("|Canoas|"));
    }
}
