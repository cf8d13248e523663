package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityCompletedHistoricals;
import com.cyvavik.umovandroid.view.ActivityGuidesNew;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;
import com.cyvavik.umovandroid.view.ActivitySettings;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The entries of the task list's side menu open their screens, which do their work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class SideMenuTest {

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

    /** Opens the drawer and picks the entry with the given text, as the user does. */
    static void choose(ActivityTasks tasks, String entry) {
        DrawerLayout drawer = tasks.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START);
        ListView list = drawer.findViewWithTag("menuNavigationDrawerWithMenu");
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && entry.equals(((MenuItem) item).getDescription())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (item instanceof MenuItem) entries.add(((MenuItem) item).getDescription());
        }
        fail("no menu entry \"" + entry + "\" in " + entries);
    }

    static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void turnOn(java.util.function.Consumer<SystemParameters> change) {
        SystemParametersService service = new SystemParametersService(context);
        SystemParameters parameters = service.getSystemParameters();
        change.accept(parameters);
        service.update(parameters);
    }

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
    public void settingsAreSavedAndTheTaskListComesBack() throws Exception {
        // the language of the workspace, as the sync keeps it
        turnOn(p -> p.setLocale("en_US"));
        choose(taskList(), context.getString(R.string.settings));
        ActivitySettings settings = SignedInBackend.next(ActivitySettings.class);
        List<String> shown = SignedInBackend.texts(settings.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("English"));

        settings.findViewById(R.id.confirmSettings).performClick();

        SignedInBackend.next(ActivityTasks.class);
        assertEquals(context.getString(R.string.settingsUpdateMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCompletedHistoryOpensAnExecutionAndDeletesAnother() throws Exception {
        turnOn(p -> p.setShowPendingHistoricalsToDelete(true));
        finishedButNotSent(9001, 100, "Shelf check");
        finishedButNotSent(9002, 101, "Customer signature");
        choose(taskList(), "Pending historicals to send");
        ActivityCompletedHistoricals history = SignedInBackend.next(ActivityCompletedHistoricals.class);
        ListView list = history.findViewById(R.id.activity_completed_historicals_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());

        // a row opens its execution read-only
        list.getChildAt(1).performClick();
        android.content.Intent opened = SignedInBackend.nextIntent();
        assertEquals(ActivitySectionsAndConference.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(ActivitySectionsAndConference.EXTRA_READ_ONLY_MODE, false));
        assertEquals(9002, opened.getLongExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_HISTORICAL_ID, 0));

        ((CheckBox) list.getChildAt(0).findViewById(R.id.completed_historicals_adapter_item_checkbox)).setChecked(true);
        shadowOf(history).clickMenuItem(R.id.deleteCompletedHistoricals);
        confirm(SignedInBackend.dialogWith("Confirm delete selected activities task"));

        List<ActivityHistorical> left = new ActivityHistoricalReadyToBeSentService(context).retrieveAll().getQueryResult();
        for (long end = System.currentTimeMillis() + 10_000; left.size() > 1 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            left = new ActivityHistoricalReadyToBeSentService(context).retrieveAll().getQueryResult();
        }
        assertEquals(1, left.size());
        assertEquals(9002, left.get(0).getId());
    }

    @Test
    public void theGuidesComeFromTheServerAndOneIsChosen() throws Exception {
        turnOn(p -> p.setShowRoutesButton(true));
        backend.server.data().addRecord("GUIA", "500|North route");
        choose(taskList(), "Guide");
        ActivityGuidesNew guides = SignedInBackend.next(ActivityGuidesNew.class);
        ListView list = guides.findViewById(R.id.listViewGuides);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        confirm(SignedInBackend.dialogWith("Confirm guide North route"));

        SignedInBackend.next(ActivityTasks.class);
        assertTrue(backend.server.data().received().stream().anyMatch(r -> r.contains("stat=11")));
    }
}
