/*
 * Tests share a SignedInBackend that is set up before each test and stopped after it.
 * timeExceededTemplateOnTask100 turns activity 41 into the workspace's time-exceeded template and
 * links it to task 100. It gives task 100 a maximum of 30 through a structural custom field and
 * clears every recorded start. One test checks that starting activities on the task keeps only the
 * first start time. The other plants a start 40 minutes old, runs the after-login action, catches
 * the checker's service start and runs it. It then polls the activity history for activity 41 on
 * task 100.
 */
package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.SignedInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * A task runs at most 30 minutes; one started 40 minutes ago is overdue: after the login the
 * overdue checker starts the workspace's "execution time exceeded" activity on it by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class OverdueTaskCheckerTest {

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

    /** Activity 41 is the workspace's time-exceeded template, offered on task 100, which runs at most 30 minutes. */
    private void timeExceededTemplateOnTask100() {
        ActivityTaskService activities = new ActivityTaskService(context);
        // Activity 41 is taken from the backend's data and updated in place; every write is
        // checked with isOk so a failed setup stops the test here.
        ActivityTask template = activities.retrieveById(41);
        template.setActivityTaskTemplate(true);
        template.setActivityTaskTemplateType(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType());
        assertTrue(activities.update(template).isOk());
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        relationship.setTaskId(100);
        relationship.setActivityTaskId(41);
        // Links activity 41 to task 100, so the checker has a template to start on that task.
        assertTrue(new TaskActivityTaskRelationshipService(context).createOrUpdate(relationship).isOk());
        // the task's custom field with the time-exceeded function: 30 minutes
        CustomField maxMinutes = new CustomField();
        maxMinutes.setCentralId(900);
        maxMinutes.setDescription("Max minutes");
        maxMinutes.setType("N");
        maxMinutes.setOwnerEntityType(CustomFieldEntityType.TASK);
        maxMinutes.setStructural(true);
        maxMinutes.setStructuralFunction(CustomFieldStructuralFunctionType.EXECUTION_TIME_EXCEEDED);
        assertTrue(new CustomFieldService(context).createOrUpdate(maxMinutes).isOk());
        CustomFieldValue value = new CustomFieldValue();
        value.setCustomFieldId(900);
        value.setEntityType(CustomFieldEntityType.TASK);
        // Record id 100 attaches the value to task 100.
        value.setRecordId(100);
        value.setInternalValue("30");
        value.setExternalValue("30");
        assertTrue(new CustomFieldValueService(context).createOrUpdate(value).isOk());
        // no start recorded yet (the tests of this class share the database)
        new TaskExceededExecutionTimeService(context).deleteAll();
    }

    @Test
    public void startingAnActivityOnTheTaskRecordsItsStartOnce() throws Exception {
        timeExceededTemplateOnTask100();
        Task task = new TaskService(context).retrieveTaskWithLocal(100);
        TaskExceededExecutionTimeService starts = new TaskExceededExecutionTimeService(context);

        // as ActionExecuteActivityTask does when the user starts activity 40 on the task, twice
        new ActivityTaskService(context).onActivityStarted(task);
        String first = starts.retrieveAll().getQueryResult().get(0).getDateAndTime();
        // Waits more than a second so that a start written again would carry a later time than the
        // first.
        Thread.sleep(1100);
        new ActivityTaskService(context).onActivityStarted(task);

        // Exactly one start must exist, and it must keep the time of the first call.
        assertEquals(1, starts.retrieveAll().getQueryResult().size());
        assertEquals(first, starts.retrieveAll().getQueryResult().get(0).getDateAndTime());
    }

    @Test
    public void anOverdueTaskGetsTheTimeExceededActivity() throws Exception {
        timeExceededTemplateOnTask100();
        // an activity was started on task 100 forty minutes ago
        TaskExceededExecutionTime started = new TaskExceededExecutionTime();
        started.setTaskId(100);
        // 40 × 60,000 ms gives a start 2,400,000 ms ago, ten minutes past the 30 the custom field
        // allows.
        started.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date(System.currentTimeMillis() - 40 * 60_000L)));
        assertTrue(new TaskExceededExecutionTimeService(context).create(started).isOk());

        // the login goes on as the app does after it: the overdue checker is started
        Activity from = Robolectric.buildActivity(ActivityLogin.class, new Intent(context, ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(context).createLogin(null, null))).setup().get();
        Login login = new Login();
        login.setWorkspace("demo");
        login.setUser("ana");
        login.setPassword("secret1");
        new ActionAfterLoginSuccessful(from, new AgentService(from).getCurrentAgent(), true, login).execute();
        Intent checker = null;
        // Polls for up to 20 s, draining every recorded start on each pass, until the checker's
        // service shows up.
        long end = System.currentTimeMillis() + 20_000;
        while (checker == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (TaskExceededExecutionJobIntentService.class.getName().equals(next.getComponent().getClassName())) checker = next;
            }
            Thread.sleep(20);
        }
        assertNotNull("the overdue checker was not started", checker);
        // Creating the service and giving it a start command is what runs the overdue check.
        Robolectric.buildService(TaskExceededExecutionJobIntentService.class, checker).create().startCommand(0, 1);

        // the activity has no answers that run by themselves (no default item, no value expressions),
        // so it is started on the task, not finalized
        end = System.currentTimeMillis() + 20_000;
        // Polls the history for up to 20 s and returns at the first row for activity 41 on task
        // 100.
        while (System.currentTimeMillis() < end) {
            for (ActivityHistorical h : new ActivityHistoricalService(context).retrieveAll().getQueryResult()) {
                if (h.getTaskId() == 100 && h.getActivityId() == 41) return;
            }
            Thread.sleep(100);
        }
        fail("no execution of the time-exceeded activity on task 100");
    }
}
