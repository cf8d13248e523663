package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.sync.FirstSyncAfterLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

import server.backend.BackendServer;

/**
 * With a "time exceeded" template activity in the workspace, the login starts the overdue task
 * checker; on its first check it runs the template on a task started longer ago than the task's
 * limit (0 minutes here).
 */
@RunWith(RobolectricTestRunner.class)
public class OverdueTaskCheckerTest {

    private BackendServer server;
    private ServiceController<TaskExceededExecutionJobIntentService> checker;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stop() {
        if (checker != null) {
            checker.destroy();
        }
        server.stop();
    }

    @Test
    public void theCheckerRunsTheTemplateOnAnOverdueTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] activity = server.data().records("ATIVIDADE").get(0).split("\\|", -1);
        activity[0] = "42";
        activity[1] = "Time exceeded";
        activity[28] = "1";
        activity[29] = "execucao_tempo_exced";
        server.data().addRecord("ATIVIDADE", String.join("|", activity));
        FirstSyncAfterLoginTest.logIn();

        // what the server's task data and the start of an activity on task 100 leave behind
        CustomField limit = new CustomField();
        limit.setCentralId(900);
        limit.setDescription("Time limit");
        limit.setType("N");
        limit.setOwnerEntityType(CustomFieldEntityType.TASK);
        limit.setStructural(true);
        limit.setStructuralFunction(CustomFieldStructuralFunctionType.EXECUTION_TIME_EXCEEDED);
        new CustomFieldService(app).create(limit);
        CustomFieldValue minutes = new CustomFieldValue();
        minutes.setCustomFieldId(900);
        minutes.setRecordId(100);
        minutes.setEntityType(CustomFieldEntityType.TASK);
        minutes.setExternalValue("0");
        new CustomFieldValueService(app).create(minutes);
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        relationship.setTaskId(100);
        relationship.setActivityTaskId(42);
        new TaskActivityTaskRelationshipService(app).create(relationship);
        TaskExceededExecutionTime started = new TaskExceededExecutionTime();
        started.setTaskId(100);
        started.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date(System.currentTimeMillis() - 60_000)));
        new TaskExceededExecutionTimeService(app).create(started);

        Intent work = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (TaskExceededExecutionJobIntentService.class.getName().equals(next.getComponent().getClassName())) {
                work = next;
            }
        }
        assertNotNull("the login did not start the checker", work);
        checker = Robolectric.buildService(TaskExceededExecutionJobIntentService.class, work).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 20_000;
        while (!ranTemplateOnTask100(app)) {
            if (System.currentTimeMillis() > end) fail("the template activity did not run on task 100");
            Thread.sleep(100);
        }
    }

    private static boolean ranTemplateOnTask100(Application app) {
        for (ActivityHistorical h : new ActivityHistoricalService(app).retrieveAll().getQueryResult()) {
            if (h.getTaskId() == 100 && h.getActivityId() == 42) {
                return true;
            }
        }
        return false;
    }
}
