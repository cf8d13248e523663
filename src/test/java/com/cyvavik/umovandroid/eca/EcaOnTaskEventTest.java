package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import br.com.alrorel.umov.eca.connector.ResponseError;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.eca.ActivityLocalTask;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Connector rules on task events. The backend's rules come with the sync (its own: a remote connector
 * on /connector/check after a task is finalized); the connector keeps the context it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class EcaOnTaskEventTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<String> connectorCalls() {
        return backend.server.data().records("received:CONNECTOR check");
    }

    /** Task 100 from the task list, then its activity "Shelf check" (opening the task syncs). */
    private ActivityFields startShelfCheck() throws Exception {
        chooseShelfCheck();
        return SignedInBackend.next(ActivityFields.class);
    }

    /** Task 100 from the task list, then a tap on its activity "Shelf check". */
    private void chooseShelfCheck() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        // "Shelf check", then "Customer signature"
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
    }

    /** Answers the two fields of "Shelf check" and saves: the activity is finalized. */
    private static void answerAndSave(ActivityFields fields) {
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
    }

    @Test
    public void startingAnActivityRunsItsRuleBeforeTheFormOpens() throws Exception {
        // the backend gets a rule for starting "Shelf check" (activity 40); opening the task syncs it
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|After starting the shelf check|2|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|300|1|started|1");

        startShelfCheck();

        assertEquals(1, connectorCalls().size());
        String posted = connectorCalls().get(0);
        assertTrue(posted, posted.contains("<name>After starting the shelf check</name><workspace>demo</workspace>"
                + "<eventPlatformId>2</eventPlatformId><workspaceId>500</workspaceId><actionParameter>started</actionParameter>"));
        assertTrue(posted, posted.contains("<schedule><id>100</id>"));
    }

    @Test
    public void finalizingATaskPostsItsAnswersBeforeTheSyncQuestion() throws Exception {
        answerAndSave(startShelfCheck());

        // the finalization goes on only after the connector answered
        SignedInBackend.dialogWith(LanguageService.getValue(RuntimeEnvironment.getApplication(), "general.confirmSync"));
        assertEquals(1, connectorCalls().size());
        String posted = connectorCalls().get(0);
        assertTrue(posted, posted.contains("<name>After finalizing a task</name><workspace>demo</workspace><eventPlatformId>100</eventPlatformId>"));
        assertTrue(posted, posted.contains("<login>ana.demo</login>"));
        assertTrue(posted, posted.contains("<agent><id>1001</id><workspaceId>500</workspaceId><name>Ana Souza</name>"));
        assertTrue(posted, posted.contains("<serviceLocal><id>30</id><alternativeIdentifier>L30</alternativeIdentifier>"));
        assertTrue(posted, posted.contains("12") && posted.contains("Top shelf empty"));
    }

    @Test
    public void aStandardAnswerBeforeFinalizingGoesOnToFinalize() throws Exception {
        // connector 300 also runs before "Shelf check" is finalized (platform event 101); it answers code 200, type and message
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|Before finalizing the shelf check|101|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|300|1||1");

        answerAndSave(startShelfCheck());

        SignedInBackend.dialogWith(LanguageService.getValue(RuntimeEnvironment.getApplication(), "general.confirmSync"));
        assertEquals(2, connectorCalls().size());
    }

    @Test
    public void aCorrectedAnswerSavedAgainAfterARefusalBeforeFinalizingFinalizes() throws Exception {
        // connector 300 also runs before "Shelf check" is finalized (platform event 101); it refuses "Top shelf empty" (code 422)
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|Before finalizing the shelf check|101|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|300|1||1");
        backend.server.data().addRecord("refuse:CONNECTOR check", "Top shelf empty|422|Say which shelf is empty");
        ActivityFields fields = startShelfCheck();
        answerAndSave(fields);
        SignedInBackend.dialogWith("Say which shelf is empty").findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 20; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();

        // OK leaves the form to correct, and saved again it reaches the connector, which takes it
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Shelf 2 empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        SignedInBackend.dialogWith(LanguageService.getValue(RuntimeEnvironment.getApplication(), "general.confirmSync"));
        assertEquals(3, connectorCalls().size());
    }

    @Test
    public void anUnreachableConnectorShowsTheCallError() throws Exception {
        ActivityFields fields = startShelfCheck();
        backend.stop();

        answerAndSave(fields);

        SignedInBackend.dialogWith(ResponseError.URI_NOT_FOUND.getMessage());
    }

    @Test
    public void closingTheErrorDialogOfAnAnsweredConnectorGoesOnToTheSyncQuestion() throws Exception {
        // connector 302, like 300 but expecting code 201: the backend's answer (200) is an error. The
        // connectors come whole with the first sync, so this test logs in on a backend that has it.
        backend.stop();
        backend = new SignedInBackend(data -> {
            String[] fields = data.records("CONECTOR").get(0).split("\\|", -1);
            fields[0] = "302";
            fields[11] = "201";
            data.addRecord("CONECTOR", String.join("|", fields));
            data.addRecord("ACAO", "322|310|302|1||2");
        });
        answerAndSave(startShelfCheck());

        SignedInBackend.dialogWith("201").findViewById(android.R.id.button1).performClick();

        SignedInBackend.dialogWith(LanguageService.getValue(RuntimeEnvironment.getApplication(), "general.confirmSync"));
    }

    /** The app of "com.example.SCAN" is on the device. */
    private static void installScanner() {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.example";
        scanner.activityInfo.name = "com.example.Scanner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("com.example.SCAN"), scanner);
    }

    /** Connector 304 starts the app of "com.example.SCAN" and waits for its result when "Shelf check" starts. */
    private void chooseShelfCheckWithAConnectorWaitingForTheScannerApp() throws Exception {
        backend.server.data().addRecord("CONECTOR", "304|Scanner app|2||com.example.SCAN|0|0|0|0||A|200|0||0|||0||30|0|0||0|0|0||0|UTF-8");
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|After starting the shelf check|2|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|304|1||1");
        installScanner();
        chooseShelfCheck();
    }

    @Test
    public void aLocalConnectorThatOpensAnAppOpensTheFormOnce() throws Exception {
        // connector 303 starts the app of "com.example.SCAN" (no return, as an activity) when "Shelf check" starts
        backend.server.data().addRecord("CONECTOR", "303|Scanner app|2||com.example.SCAN|0|0|0|0||Z|200|0||0|||0||30|0|0||0|0|0||0|UTF-8");
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|After starting the shelf check|2|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|303|1||1");
        installScanner();

        startShelfCheck();

        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNull("started again: " + again, again == null || again.getComponent() == null ? null : again);
            Thread.sleep(20);
        }
    }

    @Test
    public void aLocalConnectorThatWaitsForItsAppGoesOnWithTheAppsResult() throws Exception {
        chooseShelfCheckWithAConnectorWaitingForTheScannerApp();

        ActivityLocalTask local = SignedInBackend.next(ActivityLocalTask.class);
        ShadowActivity.IntentForResult app = shadowOf(local).getNextStartedActivityForResult();
        assertEquals("com.example.SCAN", app.intent.getAction());
        shadowOf(local).receiveResult(app.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityLocalTask.ID_EXTRAS_RESULT, "<result><code>200</code><type>A</type><message>Scanned 7</message></result>"));

        assertTrue(local.isFinishing());
        SignedInBackend.next(ActivityFields.class);
    }

    @Test
    public void aLocalConnectorsAppAnsweringBeforeTheConnectorWaitsStillGoesOn() throws Exception {
        // the app's result is published before the connector's thread has begun to wait for it
        synchronized (ActivityLocalTaskSynchronizer.getInstance()) {
            chooseShelfCheckWithAConnectorWaitingForTheScannerApp();
            ActivityLocalTask local = SignedInBackend.next(ActivityLocalTask.class);
            ShadowActivity.IntentForResult app = shadowOf(local).getNextStartedActivityForResult();
            shadowOf(local).receiveResult(app.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(ActivityLocalTask.ID_EXTRAS_RESULT, "<result><code>200</code><type>A</type><message>Scanned 7</message></result>"));
        }
        SignedInBackend.next(ActivityFields.class);
    }

    @Test
    public void aLocalConnectorsScreenTurnedWhileItsAppRunsGoesOnWithTheAppsResult() throws Exception {
        chooseShelfCheckWithAConnectorWaitingForTheScannerApp();
        ActivityController<ActivityLocalTask> local = Robolectric.buildActivity(ActivityLocalTask.class, SignedInBackend.nextIntent()).setup();
        ShadowActivity.IntentForResult app = shadowOf(local.get()).getNextStartedActivityForResult();

        // the device is turned while the app is open: the screen is made again, and the app is not started again
        local.recreate();
        ShadowActivity.IntentForResult again = shadowOf(local.get()).getNextStartedActivityForResult();
        assertTrue("started again", again == null || !"com.example.SCAN".equals(again.intent.getAction()));
        shadowOf(local.get()).receiveResult(app.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityLocalTask.ID_EXTRAS_RESULT, "<result><code>200</code><type>A</type><message>Scanned 7</message></result>"));

        assertTrue(local.get().isFinishing());
        SignedInBackend.next(ActivityFields.class);
    }
}
