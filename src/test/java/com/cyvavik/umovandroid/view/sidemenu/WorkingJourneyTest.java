package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.login.LoginScreens;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The working journey: the day's summary of a task goes to the server with the sync; out of the journey the server stops the user; with the journey check an activity waits for the journey to start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class WorkingJourneyTest {

    private SignedInBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        backend.stop();
        // the next test is a new process: no database, user or feature toggles of this one
        LoginScreens.resetProcess();
        FeatureToggleService.cachedFeatureToggle = null;
    }

    private ActivityTasks taskList() {
        return Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
    }

    @Test
    public void theJourneyOfATaskIsSentWithTheSync() throws Exception {
        backend = new SignedInBackend();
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
    public void aFinalizedActivityOpensTheJourneyThatTheSyncSends() throws Exception {
        // the workspace counts the working journey (feature 1060); "Shelf check" counts for it and finalizes its task
        backend = new SignedInBackend(data -> {
            data.addRecord("FUNCIONALIDADE", "1060|0");
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            activity[6] = "1";
            data.addRecord("ATIVIDADE", String.join("|", activity));
        });
        finalizeShelfCheckAndSeeTheJourneySent();
    }

    @Test
    public void theJourneyIsSentWhenTheRouteServiceGivesNoDistance() throws Exception {
        // the workspace also asks the route service for the expected distance and time (feature 1079), which does not answer
        backend = new SignedInBackend(data -> {
            data.addRecord("FUNCIONALIDADE", "1060|0");
            data.addRecord("FUNCIONALIDADE", "1079|0");
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            activity[6] = "1";
            data.addRecord("ATIVIDADE", String.join("|", activity));
        });
        // the task executed before this one today was at the pharmacy
        AppRuntime.getInstance().setIdFromLocationFromLastActivityTaskExecuted(31);
        finalizeShelfCheckAndSeeTheJourneySent();
    }

    /** Answers and saves "Shelf check" of the second task, syncs, and sees the journey of task 100 sent. */
    private void finalizeShelfCheckAndSeeTheJourneySent() throws Exception {
        ActivityTasks tasks = taskList();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ((RecyclerView) SignedInBackend.next(ActivityActivities.class).findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        SignedInBackend.dialogWith(LanguageService.getValue(context, "general.confirmSync")).findViewById(android.R.id.button1).performClick();
        SignedInBackend.next(ActivityTasks.class);

        assertTrue(backend.server.data().received().toString(), backend.server.data().received().stream()
                .anyMatch(r -> r.contains("/task/computeDailyResume") && r.contains("\"taskId\":100")));
    }

    @Test
    public void outOfTheWorkingJourneyTheSyncShowsWhyAndLogsOff() throws Exception {
        backend = new SignedInBackend();
        backend.server.data().addRecord("STATUSDISPOSITIVO", "2|Out of your working journey");

        shadowOf(taskList()).clickMenuItem(R.id.menuSync);

        SignedInBackend.dialogWith("Out of your working journey");
        org.junit.Assert.assertFalse(AgentService.isAgentLogged());
    }

    @Test
    public void withTheJourneyCheckAnActivityWaitsForTheJourneyToStart() throws Exception {
        // the server checks the agent's working journey; ana has not started hers
        backend = new SignedInBackend(data -> data.setSystemParameter("validateUserDisponibility", "1"));
        ActivityTasks tasks = taskList();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);

        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();

        SignedInBackend.dialogWith(LanguageService.getValue(context, "general.mustStartJourney"));
    }
}
