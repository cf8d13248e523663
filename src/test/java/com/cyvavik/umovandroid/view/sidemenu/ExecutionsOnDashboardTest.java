/*
 * Robolectric tests that follow an activity's "show executions on dashboard" menu item from its
 * sections screen. sectionsOfAStartedActivity puts the app in the middle of activity 40 on task
 * 100: it stores the dashboard flag, sets TaskExecutionManager's current task, activity,
 * historical and fields directly, then runs ActionShowSections. Both tests start from it. One
 * checks the URL the dashboard's web view loads. The other feeds a page link to the web view
 * client and checks the field value downloaded into the current historical.
 */
package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityExecutionsOnDashboard;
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

/**
 * From an activity's sections, "last executions" opens the management panel's view of the executions at the
 * task's location; an execution chosen there is downloaded into the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ExecutionsOnDashboardTest {

    /**
     * A new one is made before each test and stopped after it.
     */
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

    /** Starts activity 40 (which shows its executions on the dashboard) on task 100 and opens its sections' screen. */
    private ActivitySectionsAndConference sectionsOfAStartedActivity() throws Exception {
        // The task list is built only as the screen ActionShowSections starts from.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        ActivityTaskService activities = new ActivityTaskService(context);
        ActivityTask shelfCheck = activities.retrieveById(40);
        shelfCheck.setShowExecutionsOnDashboard(true);
        // The flag must be saved, not just set on the object; update has to report isOk.
        assertTrue(activities.update(shelfCheck).isOk());
        // The singleton is given what walking into the activity would leave in it: task, activity,
        // a new historical and the section fields.
        TaskExecutionManager execution = TaskExecutionManager.getInstance();
        Task task = new TaskService(context).retrieveTaskWithLocal(100);
        execution.setCurrentTask(task);
        execution.setCurrentActivityTask(shelfCheck);
        // createHistorical returns a query result, and its first row is the historical made for
        // task 100 and activity 40.
        execution.setCurrentActivityHistorical(new ActivityHistoricalService(context).createHistorical(task, shelfCheck).getQueryResult().get(0));
        execution.setCurrentActivityFields(new FieldService(context).retrieveActivityTaskSectionFields(shelfCheck).getQueryResult());
        ActionShowSections showSections = new ActionShowSections(tasks);
        // Sections are listed even when there is only one, so the sections screen opens instead of
        // being skipped.
        showSections.setShowSectionsListWithOnlyOneRegister(true);
        showSections.execute();
        return SignedInBackend.next(ActivitySectionsAndConference.class);
    }

    @Test
    public void theExecutionsOfTheActivityOpenOnTheDashboard() throws Exception {
        shadowOf(sectionsOfAStartedActivity()).clickMenuItem(R.id.showExecutionsOnDashboard);

        ActivityExecutionsOnDashboard dashboard = SignedInBackend.next(ActivityExecutionsOnDashboard.class);
        String url = shadowOf((WebView) dashboard.findViewById(R.id.dashboardWebView)).getLastLoadedUrl();
        // The URL must point at the local backend's management panel and carry, in this order, an
        // authorization token, the data, and numeric client and agent ids.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/managementpanel/standalone/views\\?authorization=[^&]+&data=.*&clientId=\\d+&agentId=\\d+"));
        // The data must carry the values list [30] and the name HISTORY_SEARCH_40.
        assertTrue(url, url.contains("\"values\":[30]") && url.contains("HISTORY_SEARCH_40"));
    }

    @Test
    public void anExecutionChosenOnTheDashboardIsDownloadedIntoTheActivity() throws Exception {
        // an earlier execution (history 7001) counted 12 on the shelves
        long defaultItem = new SystemParametersService(context).getSystemParameters().getDefaultItemId();
        // Read by the checks below as history 7001, field 70 and value 12.
        backend.server.data().addRecord("received:HISTORICOPESQUISAITEM", "1|7001|60|70|" + defaultItem + "|12|12");
        shadowOf(sectionsOfAStartedActivity()).clickMenuItem(R.id.showExecutionsOnDashboard);
        ActivityExecutionsOnDashboard dashboard = SignedInBackend.next(ActivityExecutionsOnDashboard.class);
        WebView page = dashboard.findViewById(R.id.dashboardWebView);

        // the page's link to the execution
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "umovme://history?id=7001");

        // Once downloaded, the app returns to the sections screen.
        SignedInBackend.next(ActivitySectionsAndConference.class);
        List<FieldHistorical> values = new FieldHistoricalService(context)
                .retrieveByActivityHistorical(TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId()).getQueryResult();
        // Exactly one value, field 70 with "12", taken from history 7001 into the current
        // historical.
        assertEquals(1, values.size());
        assertEquals(70, values.get(0).getFieldId());
        assertEquals("12", values.get(0).getValue());
    }
}
