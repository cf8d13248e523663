/*
 * Robolectric tests drive a signed-in app from the task list through an activity's sections and a
 * field screen up to the conference screen, then use share, finalize and delete there. Each test
 * checks what the app wrote: a PDF file and share chooser, a queued entry, or the removed
 * execution in the local database. setUp builds a new SignedInBackend with two extra records, and
 * tearDown stops it, so every test logs in and syncs again from scratch. Waiting is done by idling
 * the main looper and sleeping in 20 ms steps until a text, intent or dialog appears, because the
 * sections and the PDF only show up after background work posts back to the main thread.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Conference screen of an executed activity: "share" offers the PDF; the PDF is written and handed to a share chooser. Its Finalize activity and Delete finalize or drop the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ShareConferenceTest {

    /**
     * Created fresh in setUp for each test; it holds the server and the task-list intent that the
     * login started.
     */
    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        // a second section for "Shelf check", so that its sections and conference screen opens
        backend = new SignedInBackend(data -> {
            // The records go into the server data before the login, so the first sync brings them
            // to the device; the pipe-separated strings are passed through as they stand and are
            // not parsed here.
            data.addRecord("SECAO", "62|Notes|40|0|0|0|0|0|2|||0|0|0|0|0|0|0|0|0||0|0|0||0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0|0|0");
            data.addRecord("CAMPO", "73|Notes|A|200|1|0|1|1|62|||0|0||||1|1|0||1||0|0||0|0|0|0|0|0|0|0|0|0|0||0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0"); // shown at the conference
        });
    }

    @After
    public void tearDown() {
        // stop also calls LoginScreens.resetProcess, so the next test's login starts without state
        // left from this one.
        backend.stop();
    }

    /** "Shelf check" started from the task list, its "Notes" answered: its conference screen. */
    private ActivitySectionsAndConference answeredConference() throws Exception {
        // The task list is built from the intent that the login produced, and the looper is idled
        // so the RecyclerView lays out its rows before a child is clicked.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        // next waits for the started intent, asserts its class is an ActivityActivities and builds
        // that screen from it.
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        click(activities, "Shelf check");
        ActivitySectionsAndConference conference = SignedInBackend.next(ActivitySectionsAndConference.class);
        click(conference, "Notes");
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        // The first child of the components container is expected to hold the text box, and the
        // typed text is what the PDF test later searches the file for.
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("Back door locked");
        // Saving starts the conference screen again as a new activity, which is why a second next
        // is needed.
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        conference = SignedInBackend.next(ActivitySectionsAndConference.class);
        // "Shelves" appears only once the background load has filled in the sections, so returning
        // earlier would hand the tests a half-built screen.
        waitFor(conference.getWindow().getDecorView(), "Shelves"); // the sections load in the background
        // Clearing the queue of started activities leaves only the intents the test itself
        // triggers, so later polling cannot pick up a stale screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return conference;
    }

    @Test
    public void theConferenceIsSharedAsAPdf() throws Exception {
        ActivitySectionsAndConference conference = answeredConference();
        // The share action is reached through the options menu item, which opens a dialog of share
        // formats.
        shadowOf(conference).clickMenuItem(R.id.share_data);
        Dialog options = SignedInBackend.dialogWith(conference.getString(R.string.shareAsPDF));
        click(options.getWindow().getDecorView(), conference.getString(R.string.shareAsPDF));

        // Poll for up to 30 s; each intent that is not ACTION_CHOOSER is taken off the queue and
        // dropped, so only the chooser is kept.
        Intent chooser = null;
        long end = System.currentTimeMillis() + 30_000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) chooser = started;
            Thread.sleep(20);
        }
        // The loop can also end on the time limit with chooser still null, which this assertion
        // reports.
        assertNotNull("no share chooser", chooser);
        // The chooser wraps the actual send intent in EXTRA_INTENT; its MIME type shows what is
        // being shared.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        // The test reads the file the app wrote under its Documents directory with the fixed name
        // "Resumo.pdf".
        File pdf = new File(conference.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Resumo.pdf");
        // ISO_8859_1 maps every byte to exactly one char, so the binary parts of the PDF decode
        // without error and the plain text inside can still be searched.
        String written = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // On failure the whole decoded file is the message, showing which of the three parts is
        // missing.
        assertTrue(written, written.startsWith("%PDF") && written.contains("Back door locked") && written.contains("Central Bakery"));
    }

    @Test
    public void finalizeActivityOnTheConferenceQueuesTheActivity() throws Exception {
        ActivitySectionsAndConference conference = answeredConference();
        conference.findViewById(R.id.finalizeActivityTaskDescription).performClick();
        // queued to send; the app offers to send it
        SignedInBackend.dialogWith(LanguageService.getValue(conference, "general.confirmSync"));
        // The ready-to-be-sent service reads the local database, and exactly one entry must be
        // queued after one finalize.
        List<ActivityHistorical> queued = new ActivityHistoricalReadyToBeSentService(conference).retrieveAll().getQueryResult();
        assertEquals(1, queued.size());
        // The single queued entry must carry activity id 40.
        assertEquals(40, queued.get(0).getActivityId());
    }

    @Test
    public void deleteOnTheConferenceDropsTheActivitysExecution() throws Exception {
        ActivitySectionsAndConference conference = answeredConference();
        conference.findViewById(R.id.cancelActivityTaskDescription).performClick();
        // The cast gives access to the positive button; dialogWith returns the first showing
        // dialog that contains the delete confirmation text.
        AlertDialog confirm = (AlertDialog) SignedInBackend.dialogWith(conference.getString(R.string.confirmDelete));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back to the task's activities, with nothing of the execution kept
        SignedInBackend.next(ActivityActivities.class);
        // Looked up by task 100 and activity task 40; an empty result means the execution answered
        // in answeredConference was removed.
        assertTrue(new ActivityHistoricalService(conference).retrieveByTaskAndActivityTask(100, 40).getQueryResult().isEmpty());
    }

    @Test
    public void leavingTheConferenceWhileItsSectionsLoadClosesTheLoadingDialog() throws Exception {
        // Unlike answeredConference, this path builds the conference screen by hand from its
        // intent, so the database lock can be taken first.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        click(SignedInBackend.next(ActivityActivities.class), "Shelf check");
        Intent intent = SignedInBackend.nextIntent();
        // Holding the DataBaseManager monitor keeps the background load waiting, so the loading
        // dialog is still showing when the screen is torn down; the lock is released only after
        // the assertions.
        synchronized (DataBaseManager.getInstance(tasks)) { // the background load waits for the database
            ActivityController<ActivitySectionsAndConference> conference = Robolectric.buildActivity(ActivitySectionsAndConference.class, intent).setup();
            // The latest dialog right after setup is the loading dialog the screen opened.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // pause, stop and destroy run the same lifecycle as leaving the screen; the dialog
            // must be gone once destroy has run.
            conference.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    /**
     * Returns the first TextView whose full text equals the given text, polling for up to 30 s; on
     * timeout the assertion message lists the visible texts of the screen.
     */
    private static View waitFor(View screen, String text) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        View found;
        while ((found = find(screen, text)) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no \"" + text + "\" on " + SignedInBackend.texts(screen), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return found;
    }

    /** Waits for a text on the screen and clicks the row that holds it. */
    private static void click(Activity screen, String text) throws Exception {
        click(screen.getWindow().getDecorView(), text);
    }

    private static void click(View screen, String text) throws Exception {
        // The match is often a label inside a row, so the walk climbs parent by parent until a
        // view with a click listener is found.
        View found = waitFor(screen, text);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        found.performClick();
    }

    /**
     * Depth-first search for an exact text match; unlike SignedInBackend.texts it does not skip
     * invisible views.
     */
    private static View find(View view, String text) {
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
