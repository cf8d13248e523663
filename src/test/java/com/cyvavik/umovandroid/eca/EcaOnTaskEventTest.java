package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import br.com.alrorel.umov.eca.connector.ResponseError;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionExecuteEcaAfterFinalizeActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Connector rules on a task event: the first sync brings the backend's rule (a remote connector on
 * /connector/check after a task is finalized); the step that follows a finalization runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class EcaOnTaskEventTest {

    private SignedInBackend backend;
    private Activity tasks;

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
        tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** What ActionFinalizeActivityTask5PostConfirmation chains once task 100's activity 40 is finalized. */
    private void afterFinalizingTask100() {
        Task task = new TaskService(tasks).retrieveTaskWithLocal(100);
        TaskExecutionManager.getInstance().setCurrentTask(task);
        TaskExecutionManager.getInstance().setCurrentActivityTask(new ActivityTaskService(tasks).retrieveById(40));
        new ActionExecuteEcaAfterFinalizeActivity(tasks, new DataResult<Task>(true, "", Collections.singletonList(task)),
                new ArrayList<ActivityHistorical>()).execute();
    }

    @Test
    public void finalizingATaskPostsItsContextToTheRemoteConnectorAndGoesOnToTheSync() throws Exception {
        afterFinalizingTask100();

        // the flow goes on only after the connector answered: the sync question of the finalization
        SignedInBackend.dialogWith(LanguageService.getValue(tasks, "general.confirmSync"));
        List<String> received = backend.server.data().records("received:CONNECTOR check");
        assertEquals(1, received.size());
        String context = received.get(0);
        assertTrue(context, context.contains("<name>After finalizing a task</name><workspace>demo</workspace><eventPlatformId>100</eventPlatformId>"));
        assertTrue(context, context.contains("<login>ana.demo</login>"));
        assertTrue(context, context.contains("<serviceLocal><id>30</id><alternativeIdentifier>L30</alternativeIdentifier>"));
        assertTrue(context, context.contains("<schedule><id>100</id>"));
    }

    @Test
    public void anUnreachableConnectorShowsTheCallError() throws Exception {
        backend.stop();

        afterFinalizingTask100();

        SignedInBackend.dialogWith(ResponseError.URI_NOT_FOUND.getMessage());
    }
}
