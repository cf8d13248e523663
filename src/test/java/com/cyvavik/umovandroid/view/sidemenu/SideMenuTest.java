/*
 * Runs the task list's side menu under Robolectric against a SignedInBackend that is created
 * before each test and stopped after it. Each test first changes the stored system parameters or
 * the server's data, then builds the task list, picks or reads menu entries through SideMenu, and
 * follows the activity started next through SignedInBackend.next. Checks land either on the local
 * ready-to-be-sent store or on the requests the server received. Because the menu is read when the
 * task list is built, every setting a test needs is written before taskList() is called.
 */
package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityCompletedHistoricals;
import com.cyvavik.umovandroid.view.ActivityGuidesNew;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;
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

import java.util.List;

/** The side menu's entries, completed history and guides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class SideMenuTest {

    /**
     * A new SignedInBackend for each test, so server data and received requests added by one test
     * do not reach the next; tearDown stops it.
     */
    private SignedInBackend backend;
    /**
     * The application context that SideMenu.parameters and the historical services use to reach
     * the app's local storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a new ActivityTasks from the backend's task-list intent and runs it through setup, so
     * each call shows a menu that reflects the parameters stored before the call.
     */
    private ActivityTasks taskList() {
        return Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
    }

    /**
     * Stores one execution with start and finish times fifteen minutes apart in the
     * ready-to-be-sent store, the shape the completed-history screen lists; the assertTrue stops
     * the test here if the store refuses the record, rather than later with a misleading row
     * count.
     */
    private ActivityHistorical finishedButNotSent(long id, long taskId, String activity) {
        ActivityHistorical historical = new ActivityHistorical();
        historical.setId(id);
        historical.setTaskId(taskId);
        historical.setActivityId(40);
        historical.setActivityTaskDescription(activity);
        historical.setLocationDescription("Central Bakery");
        historical.setDateAndTimeStart("20261215100000");
        historical.setDateAndTimeFinish("20261215101500");
        assertTrue(new ActivityHistoricalReadyToBeSentService(context).create(historical).isOk());
        return historical;
    }

    @Test
    public void theCompletedHistoryOpensAnExecutionAndDeletesAnother() throws Exception {
        // Written before taskList() runs, because choose looks for the "Pending historicals to
        // send" entry in the menu that this flag controls.
        SideMenu.parameters(context, p -> p.setShowPendingHistoricalsToDelete(true));
        finishedButNotSent(9001, 100, "Shelf check");
        finishedButNotSent(9002, 101, "Customer signature");
        SideMenu.choose(taskList(), "Pending historicals to send");
        ActivityCompletedHistoricals history = SignedInBackend.next(ActivityCompletedHistoricals.class);
        ListView list = history.findViewById(R.id.activity_completed_historicals_list);
        // populateItems lays the adapter's rows out as children, so getChildAt works without a
        // real layout pass; the two stored executions must give exactly two rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());

        // a row opens its execution read-only
        list.getChildAt(1).performClick();
        // The row click starts an activity instead of finishing; nextIntent reads that intent so
        // its target and extras can be checked without running it.
        android.content.Intent opened = SignedInBackend.nextIntent();
        assertEquals(ActivitySectionsAndConference.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(ActivitySectionsAndConference.EXTRA_READ_ONLY_MODE, false));
        // Row 1 is the execution stored second (9002), which is also the one expected to survive
        // the deletion below.
        assertEquals(9002, opened.getLongExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_HISTORICAL_ID, 0));

        ((CheckBox) list.getChildAt(0).findViewById(R.id.completed_historicals_adapter_item_checkbox)).setChecked(true);
        // Only row 0 (9001) is checked, so the delete menu item should remove that execution
        // alone; it asks for confirmation, and confirm presses the positive button and idles the
        // main looper.
        shadowOf(history).clickMenuItem(R.id.deleteCompletedHistoricals);
        SideMenu.confirm(SignedInBackend.dialogWith("Confirm delete selected activities task"));

        List<ActivityHistorical> left = new ActivityHistoricalReadyToBeSentService(context).retrieveAll().getQueryResult();
        // The deletion can finish after the click returns, so this polls every 50 ms for up to ten
        // seconds, idling the main looper each time, until at most one record is left; on timeout
        // the asserts below report the count that remains.
        for (long end = System.currentTimeMillis() + 10_000; left.size() > 1 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            left = new ActivityHistoricalReadyToBeSentService(context).retrieveAll().getQueryResult();
        }
        assertEquals(1, left.size());
        assertEquals(9002, left.get(0).getId());
    }

    @Test
    public void theGuidesComeFromTheServerAndOneIsChosen() throws Exception {
        // Turns on the parameter behind the "Guide" entry before the task list is built, otherwise
        // choose fails listing the entries it found.
        SideMenu.parameters(context, p -> p.setShowRoutesButton(true));
        // Gives the server one guide record to hand back, so the guide screen lists a single item
        // whose name appears in the confirmation text.
        backend.server.data().addRecord("GUIA", "500|North route");
        SideMenu.choose(taskList(), "Guide");
        ActivityGuidesNew guides = SignedInBackend.next(ActivityGuidesNew.class);
        ListView list = guides.findViewById(R.id.listViewGuides);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());

        // Picking the guide opens a confirmation named after it; confirming it is what makes the
        // app report the choice to the server.
        shadowOf(list).performItemClick(0);
        SideMenu.confirm(SignedInBackend.dialogWith("Confirm guide North route"));

        // Waits for the task list to come back, which is the point where the server's received
        // requests are checked for the one holding "stat=11".
        SignedInBackend.next(ActivityTasks.class);
        assertTrue(backend.server.data().received().stream().anyMatch(r -> r.contains("stat=11")));
    }

    @Test
    public void theWorkspaceSettingsOfferQueriesDashboardsRouterAndManagementPanel() throws Exception {
        // as the sync brought them: the settings and the management panel's feature toggle
        List<String> entries = SideMenu.entries(taskList());
        // The entry list is the failure message, so a missing entry shows what the menu did hold;
        // containsAll ignores order and any extra entries.
        assertTrue(entries.toString(), entries.containsAll(List.of("Router", "Queries", "Management panel", "Dashboards")));
    }
}
