package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import br.com.alrorel.umov.eca.connector.ResponseError;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionExecuteEcaAfterFinalizeActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Connector rules on task events. The backend's rules come with the sync; their remote connector is
 * the backend's /connector/check, which keeps the context it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class EcaOnTaskEventTest {

    private SignedInBackend backend;
    private ActivityTasks tasks;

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

    @Test
    public void startingAnActivityRunsItsRuleBeforeTheFormOpens() throws Exception {
        // the backend gets a rule for starting "Shelf check" (activity 40); opening the task syncs it
        backend.server.data().addRecord("EVENTOPLATAFORMA", "311|After starting the shelf check|2|0|1|40");
        backend.server.data().addRecord("ACAO", "321|311|300|1|started|1");
        // neither the list limits nor the task-activity relations come with the sync yet (asked of the sync part)
        Context context = RuntimeEnvironment.getApplication();
        SystemParametersService parameters = new SystemParametersService(context);
        SystemParameters systemParameters = parameters.getSystemParameters();
        systemParameters.setLimitListTasks(100);
        parameters.update(systemParameters);
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        relationship.setTaskId(100);
        relationship.setActivityTaskId(40);
        new TaskActivityTaskRelationshipService(context).create(relationship);
        tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the task offers only this activity, which starts at once
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();

        SignedInBackend.next(ActivityFields.class);
        assertEquals(1, connectorCalls().size());
        String posted = connectorCalls().get(0);
        assertTrue(posted, posted.contains("<name>After starting the shelf check</name><workspace>demo</workspace>"
                + "<eventPlatformId>2</eventPlatformId><actionParameter>started</actionParameter>"));
        assertTrue(posted, posted.contains("<schedule><id>100</id>"));
    }

    /** What ActionFinalizeActivityTask5PostConfirmation chains once task 100's activity 40 is finalized. */
    private void afterFinalizingTask100() {
        tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        Task task = new TaskService(tasks).retrieveTaskWithLocal(100);
        TaskExecutionManager.getInstance().setCurrentTask(task);
        TaskExecutionManager.getInstance().setCurrentActivityTask(new ActivityTaskService(tasks).retrieveById(40));
        new ActionExecuteEcaAfterFinalizeActivity(tasks, new DataResult<Task>(true, "", Collections.singletonList(task)),
                new ArrayList<ActivityHistorical>()).execute();
    }

    @Test
    public void finalizingATaskPostsItsContextAndGoesOnToTheSyncQuestion() throws Exception {
        afterFinalizingTask100();

        // the flow goes on only after the connector answered
        SignedInBackend.dialogWith(LanguageService.getValue(tasks, "general.confirmSync"));
        assertEquals(1, connectorCalls().size());
        String posted = connectorCalls().get(0);
        assertTrue(posted, posted.contains("<name>After finalizing a task</name><workspace>demo</workspace><eventPlatformId>100</eventPlatformId>"));
        assertTrue(posted, posted.contains("<login>ana.demo</login>"));
        assertTrue(posted, posted.contains("<serviceLocal><id>30</id><alternativeIdentifier>L30</alternativeIdentifier>"));
    }

    @Test
    public void anUnreachableConnectorShowsTheCallError() throws Exception {
        backend.stop();

        afterFinalizingTask100();

        SignedInBackend.dialogWith(ResponseError.URI_NOT_FOUND.getMessage());
    }
}
