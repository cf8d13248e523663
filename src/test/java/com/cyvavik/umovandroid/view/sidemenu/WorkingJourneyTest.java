package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The working journey: the day's summary of a task goes to the server with the sync; out of the journey the server stops the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class WorkingJourneyTest {

    private SignedInBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityTasks taskList() {
        return Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
    }

    @Test
    public void theJourneyOfATaskIsSentWithTheSync() throws Exception {
        // the workspace counts the working journey (feature 1060)
        FeatureToggle toggle = new FeatureToggle();
        toggle.setFeatureId(1060);
        FeatureToggleService toggles = new FeatureToggleService(context);
        assertTrue(toggles.create(toggle).isOk());
        toggles.releaseFeatureToggle();
        // the journey of task 100 today, as the app keeps it when an activity of the task is finalized
        WorkingJourney journey = new WorkingJourney();
        journey.setTaskId(100);
        journey.setAgentId(1001);
        journey.setDate("2026-12-15");
        journey.setDateHourFirstExecution("2026-12-15 10:00:00");
        journey.setDateHourLastExecution("2026-12-15 10:40:00");
        journey.setTotalExecutedActivities(1);
        WorkingJourneyReadyToBeSentService journeys = new WorkingJourneyReadyToBeSentService(context);
        assertTrue(journeys.create(journey).isOk());

        shadowOf(taskList()).clickMenuItem(R.id.menuSync);
        SignedInBackend.next(ActivityTasks.class);

        String sent = backend.server.data().received().stream().filter(r -> r.contains("/task/computeDailyResume"))
                .findFirst().orElseThrow(() -> new AssertionError("no journey sent: " + backend.server.data().received()));
        assertTrue(sent, sent.contains("\"taskId\":100") && sent.contains("2026-12-15"));
        assertEquals(0, journeys.getRecordsCount());
    }

    @Test
    public void outOfTheWorkingJourneyTheSyncShowsWhyAndLogsOff() throws Exception {
        backend.server.data().addRecord("STATUSDISPOSITIVO", "2|Out of your working journey");

        shadowOf(taskList()).clickMenuItem(R.id.menuSync);

        SignedInBackend.dialogWith("Out of your working journey");
        org.junit.Assert.assertFalse(AgentService.isAgentLogged());
    }
}
